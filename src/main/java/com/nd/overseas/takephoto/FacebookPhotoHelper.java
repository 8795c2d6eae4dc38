package com.nd.overseas.takephoto;

import android.content.Context;
import android.net.Uri;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * The profile picture of a Facebook player, as the Graph API serves it for the player's id.
 */
public class FacebookPhotoHelper {

    /**
     * The callback hears 0 and the picture's address, at width x height where both are given;
     * without redirect, the address answers the picture's description (JSON) instead of the
     * picture.
     */
    @SuppressWarnings("unchecked")
    public static void loadFacebookPhotos(Context context, boolean redirect, String openId, int width, int height,
                                          NdCallbackListener callback) {
        StringBuilder url = new StringBuilder("https://graph.facebook.com/").append(Uri.encode(openId)).append("/picture?type=large");
        if (width > 0 && height > 0) {
            url.append("&width=").append(width).append("&height=").append(height);
        }
        if (!redirect) {
            url.append("&redirect=false");
        }
        callback.callback(0, url.toString());
    }
}
