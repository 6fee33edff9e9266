/*
 * Exercises the article screens against the installed sample database and the content server.
 * Every test starts with MainActivity's static article fields cleared and FavouriteStore reset.
 * tearDown restores the AppConfig limits and the launch count that the tests change, so the order
 * of tests does not matter. MainActivity.articleList and listedArticles are read as the visible
 * outcome of the queries, alongside the adapters of the lists shown.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.ads.AppConfig;
import app.ads.AppUtils;
import app.ads.FavouriteStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The articles: the dashboard's article row (the Firestore query answered from the sample
 * articles), "view all articles" and its list, a tap to the article, Back and retry.
 * Sample: ids 1-10, 7 hidden (isShow false), 10 in "Health".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticlesListActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppRun.installDatabase();
        // These are static fields, so they are cleared here rather than trusting a new activity to
        // reset them.
        MainActivity.articleList = null;
        MainActivity.listedArticles = null;
        MainActivity.selectedArticle = null;
        FavouriteStore.reset();
    }

    @After
    public void tearDown() {
        // Restores the values the tests override, so every test sees the same query limit and
        // sample size.
        AppConfig.articleQueryLimit = 10;
        AppConfig.articleSampleSize = 5;
        MainActivity.launchCount = 0;
    }

    /** The main screen as after the splash, with its remote config and article row loaded. */
    static MainActivity startMain(Application app) {
        MainActivity m = AppRun.launch(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("KEY_SPLASH_SCREEN_LOADED", true));
        // 8000 ms of looper time is given for the remote config and the article query that follows
        // it.
        AppRun.settle(8000);
        return m;
    }

    /** The view holder at position, laying the list out first when needed. */
    static View row(RecyclerView rv, int position) {
        // A RecyclerView has no view holders until it is measured and laid out, so a pass 480 wide
        // and up to 4000 tall is forced here.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 480, 4000);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Keeps the list order and any duplicates; elements that are not ArticleItem throw
     * ClassCastException.
     */
    static List<Integer> ids(List<?> articles) {
        List<Integer> ids = new ArrayList<>();
        for (Object a : articles) ids.add(((ArticleItem) a).getId());
        return ids;
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; a substring does
     * not match.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Flips the shadow's default network state; the retry test asserts that
        // AppUtils.isNetworkAvailable follows it.
        shadowOf(cm).setDefaultNetworkActive(online);
    }

    @Test
    public void dashboardRowQueriesVisiblePsychologyArticlesFromTheIdSample() {
        MainActivity m = startMain(app);
        // remote config: ARTICLE_DASHBOARD_IN_OUT_BOUNDS 1@11, a sample of 5 ids, limit 10
        List<Integer> shown = ids(MainActivity.articleList);
        // The query drops ids 7 and 10, so a sample of 5 ids can give fewer than 5 articles, but
        // never an id outside the visible psychology ones.
        assertFalse(shown.isEmpty());
        assertTrue(shown.size() <= 5);
        assertTrue(Arrays.asList(1, 2, 3, 4, 5, 6, 8, 9).containsAll(shown));
        RecyclerView rv = m.findViewById(R.id.articles);
        assertEquals(shown.size(), rv.getAdapter().getItemCount());

        // every id drawn: only the hidden one (7) and the other category (10) stay out
        MainActivity.articleList = null;
        // With a sample of 200 the assertion expects every visible id; the TreeSet sorts and
        // removes duplicate draws before comparing.
        AppConfig.articleSampleSize = 200;
        m.fetchArticlesFromFirestore();
        AppRun.settle(1000);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8, 9), new ArrayList<>(new TreeSet<>(ids(MainActivity.articleList))));
        // the limit
        MainActivity.articleList = null;
        // The sample is still 200 here, so only the limit caps the count and exactly 3 articles
        // come back.
        AppConfig.articleQueryLimit = 3;
        m.fetchArticlesFromFirestore();
        AppRun.settle(1000);
        assertEquals(3, MainActivity.articleList.size());
    }

    @Test
    public void viewAllListsArticlesAndATapOpensTheArticle() {
        MainActivity m = startMain(app);
        RecyclerView row = m.findViewById(R.id.articles);
        ViewGroup section = (ViewGroup) row.getParent();
        // The header is the sibling just before the row in its section; its second child is the
        // view-all control clicked next.
        ViewGroup header = (ViewGroup) section.getChildAt(section.indexOfChild(row) - 1);
        header.getChildAt(1).performClick();
        Intent next = AppRun.nextStarted(m, 2000);
        assertEquals(ArticlesListActivity.class.getName(), next.getComponent().getClassName());

        ArticlesListActivity a = AppRun.launch(ArticlesListActivity.class, next);
        AppRun.settle(2000);
        // The full list is in ascending id order and holds all 8 visible psychology articles, with
        // no sampling.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8, 9), ids(MainActivity.listedArticles));
        assertEquals(8, a.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, a.errorLayout.getVisibility());

        // With launchCount at 4, the article tap also stores KEY_FULL_SCREEN_ARTICLE_TOAST, which
        // is checked at the end.
        MainActivity.launchCount = 4;
        // Position 1 is the second article, id 2, as the selectedArticle assertion confirms.
        row(a.recyclerView, 1).performClick();
        Intent detail = AppRun.nextStarted(a, 1000);
        assertEquals(DetailArticleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, MainActivity.selectedArticle.getId());
        assertTrue(FavouriteStore.getInstance(app).preferences.getBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST", false));
    }

    @Test
    public void retryReloadsOnlineOnlyAndBackCloses() {
        // Offline from the start, so the first load fails and shows the error layout, with no
        // adapter set.
        setOnline(app, false);
        assertFalse(AppUtils.isNetworkAvailable(app));
        ArticlesListActivity a = AppRun.launch(ArticlesListActivity.class, new Intent(app, ArticlesListActivity.class));
        AppRun.settle(1000);
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        assertEquals(null, a.recyclerView.getAdapter());

        // A retry while still offline loads nothing and shows the network-unavailable text
        // instead.
        a.findViewById(R.id.articles_retry).performClick();
        AppRun.settle(1000);
        assertTrue(showsText(a.getWindow().getDecorView(), a.getString(R.string.error_network_unavailable)));
        assertEquals(null, a.recyclerView.getAdapter());

        setOnline(app, true);
        assertTrue(AppUtils.isNetworkAvailable(app));
        a.findViewById(R.id.articles_retry).performClick();
        AppRun.settle(2000);
        assertNotNull(a.recyclerView.getAdapter());
        assertEquals(8, a.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());

        // Back here is the on-screen button, not the system key; isFinishing shows that it called
        // finish.
        a.findViewById(R.id.articles_back).performClick();
        AppRun.settle(500);
        assertTrue(a.isFinishing());
    }
}
