/*
 * Stand-in for Play's in-app review (com.google.android.play.core.review), which needs the Play
 * Store on the device: only what the app calls. See ReviewManager.
 */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
