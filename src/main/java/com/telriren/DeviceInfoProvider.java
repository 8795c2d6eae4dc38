package com.telriren;

import android.content.Context;

public final class DeviceInfoProvider implements InfoSupplier {

    public final Context context;
    public final NetworkConfig config;

    public DeviceInfoProvider(Context ctx, NetworkConfig cfg) {
        this.context = ctx;
        this.config = cfg;
    }

    @Override
    public final Object get() {
        // Each call builds new info from the held context and config, then wraps it with the
        // version code and build tag.
        return ClassLoaderHelper.wrap(Settings2.createInfo(context, config), Integer.valueOf(Settings2.versionCode), Settings2.buildTag);
    }
}
