/*
 * Handles the result of the dashboard's article query. A usable snapshot is turned into
 * ArticleItem objects and stored in MainActivity's static articleList and lastArticleSnapshot,
 * then populateArticleList draws them. The error, empty and exception paths dismiss the loading
 * dialog here; on success this listener leaves the dialog alone.
 */
package actions;

import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import app.ads.AppUtils;

/**
 * Receives the dashboard's article query. Each document becomes an ArticleItem in
 * MainActivity.articleList and the list is shown. An error or an empty result hides the article
 * section and the loading dialog.
 */
public final class QueryCompleteListener implements EventListener<QuerySnapshot> {
    public final MainActivity activity;

    public QueryCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
        try {
            // An empty result is handled like an error, but only a real error is logged.
            if (error != null || snapshot == null || snapshot.isEmpty()) {
                if (error != null) {
                    AppUtils.logException(error);
                }
                activity.articleSection.setVisibility(View.GONE);
                AppUtils.dismissSafely(activity.loadingDialog);
                return;
            }
            // Saved before the documents are mapped, so it holds the latest non-empty snapshot
            // even if mapping then fails.
            MainActivity.lastArticleSnapshot = snapshot;
            ArrayList<ArticleItem> articles = new ArrayList<>();
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                // Documents that map to null are skipped, so the list can be shorter than the
                // snapshot.
                ArticleItem article = document.toObject(ArticleItem.class);
                if (article != null) {
                    articles.add(article);
                }
            }
            // A fresh list replaces the old one instead of adding to it, so each event shows
            // exactly the latest query result.
            MainActivity.articleList = articles;
            activity.populateArticleList();
        } catch (Exception e) {
            // An exception while mapping or drawing still dismisses the dialog, but it leaves the
            // article section visible.
            AppUtils.logException(e);
            AppUtils.dismissSafely(activity.loadingDialog);
        }
    }
}
