/*
 * Stand-in for Play asset delivery (com.google.android.play.core.assetpacks), which is not served
 * here: only what the app calls. See AssetPackManager.
 */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
