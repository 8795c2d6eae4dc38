/*
 * Stand-in for Play's in-app review (com.google.android.play.core.review), which needs the Play
 * Store on the device: only the calls that the app makes, answering with play-services-tasks
 * Tasks. A request gives a ReviewInfo; the flow launched with it completes without a review, as
 * when the player leaves the review card. The request fails when a test's own call says so
 * (failNextRequest), as it does without the Play Store.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {

    /** Why the next request fails; null: it succeeds. */
    private static String nextFailure;

    ReviewManager() {
    }

    /** A test's call: the next request fails for that reason. */
    public static synchronized void failNextRequest(String reason) {
        nextFailure = reason;
    }

    private static synchronized String takeFailure() {
        String reason = nextFailure;
        nextFailure = null;
        return reason;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        String reason = takeFailure();
        if (reason != null) {
            return Tasks.forException(new IllegalStateException(reason));
        }
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
