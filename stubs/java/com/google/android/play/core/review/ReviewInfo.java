/*
 * Stand-in for Play's in-app review (com.google.android.play.core.review): the store's leave to
 * show the review flow. See ReviewManager.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
