/*
 * Stand-in for Play asset delivery (com.google.android.play.core.assetpacks), which is not served
 * here: only what the app calls. See AssetPackManager.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class AssetPackManagerFactory {
    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return new AssetPackManager(context);
    }
}
