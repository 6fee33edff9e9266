/*
 * A screen that loads articles from Firestore and shows them in a RecyclerView. onCreate wires the
 * views and starts loadArticles. The query's completion runs onArticlesLoaded, which stores the
 * list in MainActivity.listedArticles and posts a DeferredActionRunner that leads back to refresh
 * on the main thread. refresh and showError switch between the list and the error layout, and a
 * retry goes through the same load path. progressDialog is shown when a load starts and dismissed
 * in refresh, on failure and in onDestroy.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import adapter.ArticleAdapter;

import app.ads.AppConfig;
import app.ads.AppUtils;
import app.ads.FavouriteStore;
import app.listeners.UiCallbackHandler;
import app.ui.actions.ArticlesClickListener;
import app.ui.actions.ArticlesHolder;
import app.ui.actions.DeferredActionRunner;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All articles: the visible "Psychology" documents of the Firestore articles collection, in id
 * order, up to AppConfig.articleQueryLimit, kept in MainActivity.listedArticles and listed by
 * ArticleAdapter. A tap opens DetailArticleActivity (UiCallbackHandler kind 6). Offline or on an
 * empty result the error layout shows, with a retry button (ArticlesClickListener mode 1) beside
 * the back button (mode 0).
 */
public class ArticlesListActivity extends BaseActivity {
    /**
     * Set to the activity itself in onCreate.
     */
    public Context activityContext = null;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * The simple class name, sent with each analytics event this screen logs.
     */
    public final String logTag = getClass().getSimpleName();
    /** KEY_FULL_SCREEN_ARTICLE_TOAST as stored when the screen opened. */
    public boolean skipToast = false;
    /**
     * Read only in onCreate, to fill skipToast.
     */
    public FavouriteStore prefsStore = null;
    public View rootLayout = null;
    public View errorLayout = null;
    public RecyclerView recyclerView = null;
    public ArticleAdapter adapter = null;
    /**
     * Created once in onCreate and reused for every load, including retries.
     */
    public Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_list);

        try {
            activityContext = this;
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            prefsStore = FavouriteStore.getInstance(getApplicationContext());
            skipToast = prefsStore.preferences.getBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST", false);
            progressDialog = AppUtils.createNoTitleDialog(this);

            rootLayout = findViewById(R.id.articles_root);
            errorLayout = findViewById(R.id.articles_error_layout);
            recyclerView = findViewById(R.id.articles_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.articles_back).setOnClickListener(new ArticlesClickListener(this, 0));
            findViewById(R.id.articles_retry).setOnClickListener(new ArticlesClickListener(this, 1));

            // Without a network no query is made, and the error layout shows at once.
            if (AppUtils.isNetworkAvailable(this)) {
                loadArticles();
            } else {
                showError();
            }
        } catch (Exception e) {
            // A failure during setup closes the progress dialog in case it was already showing.
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Queries the articles collection; the result goes to MainActivity.listedArticles and the list is
     * refreshed on the main thread (DeferredActionRunner mode 2).
     */
    public final void loadArticles() {
        try {
            // Shown before the query; refresh dismisses it after the result arrives.
            progressDialog.show();
            // The single-value whereIn filters on category like an equality test, and results come
            // sorted by id, capped at the limit. Passing this as the activity ties the listener to
            // the activity's lifecycle, so the Tasks API removes it when the activity stops.
            FirebaseFirestore.getInstance().collection(AppConfig.articlesCollection)
                    .whereIn("category", Arrays.asList(new String[]{"Psychology"})).whereEqualTo("isShow", Boolean.TRUE)
                    .orderBy("id").limit(AppConfig.articleQueryLimit)
                    .get().addOnCompleteListener(this, this::onArticlesLoaded);
            // Logged once per request, including retries, whether or not the query succeeds.
            AppUtils.logActivityEvent(firebaseAnalytics, logTag, "ARTICLE", "FETCH_ONLINE");
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Each document becomes an ArticleItem of MainActivity.listedArticles; a failed read leaves the
     * list empty.
     */
    public final void onArticlesLoaded(Task<QuerySnapshot> task) {
        ArrayList<ArticleItem> articles = new ArrayList<>();
        try {
            if (task.isSuccessful() && task.getResult() != null) {
                for (DocumentSnapshot document : task.getResult().getDocuments()) {
                    // toObject maps the document's fields onto ArticleItem; a document that maps
                    // to null is skipped.
                    ArticleItem article = document.toObject(ArticleItem.class);
                    if (article != null) {
                        articles.add(article);
                    }
                }
            } else if (task.getException() != null) {
                AppUtils.logException(task.getException());
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Written on every result, success or not, so refresh always sees the latest outcome.
        MainActivity.listedArticles = articles;
        // The refresh is posted to the main looper, not run directly. For example, a failed query
        // leaves articles empty, refresh finds size 0, and it calls showError.
        new Handler(Looper.getMainLooper()).post(new DeferredActionRunner(2, new ArticlesHolder(this)));
    }

    /**
     * Shows MainActivity.listedArticles, or the error layout when it is empty.
     */
    public final void refresh() {
        // Dismissed before the finishing check, so the dialog closes even when the screen is going
        // away.
        AppUtils.dismissSafely(progressDialog);
        // A result that arrives after the screen has closed touches no views.
        if (isFinishing() || isDestroyed()) return;
        try {
            if (MainActivity.listedArticles != null && MainActivity.listedArticles.size() > 0) {
                // A new adapter is built on each refresh, so a retry replaces the old list as a
                // whole.
                adapter = new ArticleAdapter(this, MainActivity.listedArticles, false);
                adapter.clickListener = new UiCallbackHandler(6, this);
                recyclerView.setAdapter(adapter);
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                showError();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows the error layout at full opacity, also after the retry button faded it out.
     */
    public final void showError() {
        recyclerView.setVisibility(View.GONE);
        // Any running animation is cancelled first; otherwise it could keep changing alpha and
        // translation after the reset.
        errorLayout.animate().cancel();
        errorLayout.setAlpha(1f);
        errorLayout.setTranslationY(0f);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs only if an adapter was ever set, which happens only after a refresh with
        // articles.
        if (adapter != null) adapter.release();
        // Closes a dialog still showing from a pending load as the screen is destroyed.
        AppUtils.dismissSafely(progressDialog);
    }
}
