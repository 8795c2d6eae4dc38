/*
 * Stand-in for Play asset delivery (com.google.android.play.core.assetpacks), which is not served
 * here: only what the app calls. See AssetPackManager.
 */
package com.google.android.play.core.assetpacks;

public final class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    /**
     * The folder that holds the pack's assets.
     */
    public String assetsPath() {
        return assetsPath;
    }
}
