/*
 * A pager callback that writes the selected page into DetailQuoteImageActivity and updates the
 * per-page UI. The heart icon comes from the static MainActivity.detailImageList. The swipe flag
 * is both saved in preferences and mirrored in the activity's field.
 */
package actions;

import androidx.viewpager.widget.ViewPager;

import com.galnonia.psychologicalfactsmulti.activities.DetailQuoteImageActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import app.ads.AdManager;
import app.ads.AppUtils;

/**
 * Keeps DetailQuoteImageActivity in step with the pager: the selected page becomes storyPosition,
 * which favourite, download, share and reload act on, and the heart icon is redrawn for it. A
 * swipe also counts toward the interstitial, and the first one marks KEY_SWIPE_QUOTE_TOAST so the
 * swipe hint is not offered again.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final DetailQuoteImageActivity activity;

    public PageChangeListener(DetailQuoteImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            activity.storyPosition = position;
            // The bounds check against the shared list means a position past its end skips the
            // icon instead of throwing.
            if (MainActivity.detailImageList != null && position < MainActivity.detailImageList.size()) {
                activity.setHeartIcon(MainActivity.detailImageList.get(position));
            }
            // Written once: after the first swipe the field stays true and preferences are not
            // touched again. With no prefsManager, nothing is saved and the field stays false.
            if (!activity.swipeToastShown && activity.prefsManager != null) {
                activity.prefsManager.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
                activity.swipeToastShown = true;
            }
            // Every selected page may show an interstitial and adds to the action count.
            AdManager.showInterstitial(activity, false);
            AdManager.incrementActionCount();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
