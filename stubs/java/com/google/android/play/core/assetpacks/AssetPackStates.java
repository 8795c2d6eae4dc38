/*
 * Stand-in for Play asset delivery (com.google.android.play.core.assetpacks), which is not served
 * here: only what the app calls. See AssetPackManager.
 */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public final class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
