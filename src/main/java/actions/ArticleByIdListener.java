/*
 * Turns the result of a one-shot article query into navigation on MainActivity. It writes the
 * static MainActivity.selectedArticle and then starts DetailArticleActivity, so the field is set
 * before the screen starts. The loading dialog is dismissed at the end on every path, including
 * after a caught exception.
 */
package actions;

import android.content.Intent;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.QuerySnapshot;

import app.ads.AppUtils;

/**
 * Completion of the Firestore read of the article that a tapped notification names (mode 1). The
 * first matching document becomes the selected article and opens in DetailArticleActivity. With
 * no match or a failed read, a snackbar says so and the next notification may be handled.
 */
public final class ArticleByIdListener implements OnCompleteListener<QuerySnapshot> {
    public final int mode;
    public final MainActivity activity;

    public ArticleByIdListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        try {
            // Success alone is not enough: a successful query can still give a null or empty
            // result, and both take the failure branch.
            if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
                // Only the first document is used when the query matched several.
                MainActivity.selectedArticle = task.getResult().getDocuments().get(0).toObject(ArticleItem.class);
                activity.startActivity(new Intent(activity, DetailArticleActivity.class));
            } else {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.adContainer, activity.getResources().getString(R.string.something_wrong));
                // Re-enabling canHandleIntent lets a later notification be processed. On success
                // the flag is left as it was.
                activity.canHandleIntent = true;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            activity.canHandleIntent = true;
        }
        // This sits outside the try, so it runs after success, failure and a caught exception
        // alike.
        AppUtils.dismissSafely(activity.loadingDialog);
    }
}
