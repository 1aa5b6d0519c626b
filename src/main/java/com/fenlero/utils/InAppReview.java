package com.fenlero.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Asks Play's in-app review API for a review flow and launches it. Play decides whether the dialog
 * actually shows; a failed request (for example without the Play Store) is only logged.
 */
public class InAppReview {
    private static final String TAG = "InAppReview";

    public static void askUserForReview(Activity activity) {
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewManager.launchReviewFlow(activity, task.getResult());
            } else {
                Log.d(TAG, "Review flow request failed", task.getException());
            }
        });
    }
}
