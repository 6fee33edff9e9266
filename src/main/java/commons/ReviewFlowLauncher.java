/*
 * Links the review-info request to the review flow. Once the request task completes, a successful
 * result is passed to launchReviewFlow for the stored activity.
 */
package commons;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import app.ads.AppUtils;

/**
 * Completion of the Play In-App Review request from QuotePreviewActivity: with a review info in
 * hand, the review flow is launched over the activity. A failed request does nothing.
 */
public final class ReviewFlowLauncher implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final Activity activity;

    public ReviewFlowLauncher(ReviewManager reviewManager, Activity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        try {
            // A finishing activity is skipped because the flow would be shown over it, and a
            // failed task is skipped without logging.
            if (task.isSuccessful() && !activity.isFinishing()) {
                // The completion task of the flow itself is not observed.
                reviewManager.launchReviewFlow(activity, task.getResult());
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
