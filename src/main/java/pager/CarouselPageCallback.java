/*
 * Reacts to a page change of the dashboard carousel by redrawing the indicator dots in
 * MainActivity.indicatorLayout and restarting the auto-advance timer on MainActivity.handler. Dots
 * are matched to pages by child index, so the layout must hold one dot per page in page order.
 * Errors are logged and the page change goes on.
 */
package pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import app.ads.AppUtils;

/**
 * Page callback of the dashboard carousel (mode 2): the dot of the shown page is drawn solid and
 * the others faded, and the automatic move to the next page is timed again from this page.
 */
public final class CarouselPageCallback extends ViewPager2.OnPageChangeCallback {
    public final MainActivity activity;
    public final int mode;

    public CarouselPageCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onPageSelected(int position) {
        try {
            for (int i = 0; i < activity.indicatorLayout.getChildCount(); i++) {
                View dot = activity.indicatorLayout.getChildAt(i);
                // E.g. on page 2 of 4 the third dot gets alpha 1.0 and the others 0.4; a dot past
                // the page count always stays faded.
                dot.setAlpha(i == position ? 1.0f : 0.4f);
            }
            // Moves on to the next page after the pause, unless the user turns the page first.
            activity.handler.removeCallbacks(activity.pagerAdapter.autoAdvance);
            // The removal above leaves only one pending post, so the 4000 ms always count from the
            // latest selection instead of several advances piling up.
            activity.handler.postDelayed(activity.pagerAdapter.autoAdvance, 4000L);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
