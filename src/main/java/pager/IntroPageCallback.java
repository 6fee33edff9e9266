/*
 * Forwards each page selection of the intro ViewPager2 to IntroActivity.updateIndicator with the
 * new position, and that method brings the intro's indicator and button up to date; an exception
 * there is logged instead of breaking the pager.
 */
package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.galnonia.psychologicalfactsmulti.activities.IntroActivity;

import app.ads.AppUtils;

/**
 * Page callback of the intro pager (kind 1): the dots and the button label follow the page shown.
 */
public final class IntroPageCallback extends ViewPager2.OnPageChangeCallback {
    public final IntroActivity activity;
    public final int kind;

    public IntroPageCallback(IntroActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        try {
            activity.updateIndicator(position);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
