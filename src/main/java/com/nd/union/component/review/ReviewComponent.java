package com.nd.union.component.review;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.LogUtils;

/**
 * The store review (launchReview): Play's in-app review flow, asked of the store and launched on
 * the game's activity. The caller gets SUCCESS once the flow completes (Play does not tell whether
 * the player reviewed), or COMMON_FAILED when the store refuses the request.
 */
public class ReviewComponent implements IComponent {

    @Override
    public <T> boolean sendMessage(final Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        if (!"launchReview".equals(methodName)) {
            return false;
        }
        final UnionCallback<Void> answer = (UnionCallback<Void>) callback;
        final ReviewManager manager = ReviewManagerFactory.create(context);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                if (!request.isSuccessful()) {
                    LogUtils.w("review refused: " + request.getException());
                    answer.setMessage(String.valueOf(request.getException()));
                    answer.callback(UnionStateCode.COMMON_FAILED, null);
                    return;
                }
                manager.launchReviewFlow((Activity) context, request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> flow) {
                        answer.callback(flow.isSuccessful() ? UnionStateCode.SUCCESS : UnionStateCode.COMMON_FAILED, null);
                    }
                });
            }
        });
        return true;
    }
}
