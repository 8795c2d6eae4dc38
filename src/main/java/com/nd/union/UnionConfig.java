package com.nd.union;

import android.content.Context;

import com.nd.union.util.ChannelConfigManager;

/**
 * The game's own union settings from ChannelConfig.json: its analytics app (ndAnaAppId,
 * ndAnaAppKey, ndAnaChannel, ndAnaAdChannel). Where set, they win over the union server's.
 */
public class UnionConfig {
    private final String ndAnaAppId;
    private final String ndAnaAppKey;
    private final String ndAnaChannel;
    private final String ndAnaAdChannel;

    UnionConfig(Context context) {
        ChannelConfigManager config = ChannelConfigManager.getInstance();
        ndAnaAppId = config.optString(context, "ndAnaAppId");
        ndAnaAppKey = config.optString(context, "ndAnaAppKey");
        ndAnaChannel = config.optString(context, "ndAnaChannel");
        ndAnaAdChannel = config.optString(context, "ndAnaAdChannel");
    }

    public String getNdAnaAppId() {
        return ndAnaAppId;
    }

    public String getNdAnaAppKey() {
        return ndAnaAppKey;
    }

    public String getNdAnaChannel() {
        return ndAnaChannel;
    }

    public String getNdAnaAdChannel() {
        return ndAnaAdChannel;
    }
}
