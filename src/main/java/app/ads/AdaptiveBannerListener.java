/*
 * Given the frame, the banner view and the callback when the banner is set up, and called by the
 * ad SDK for each load. A successful load moves the banner into the frame if it is not there yet
 * and shows the frame. A failure leaves the frame as it was and only informs the callback.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Adaptive banner of a content screen: once loaded, the banner view is put into the screen's
 * frame and the callback gets true; a failed load reports false, so the screen shows its
 * self-promo banner.
 */
public final class AdaptiveBannerListener extends AdListener {
    public final FrameLayout frame;
    public final AdView adView;
    public final AdResultCallback callback;

    public AdaptiveBannerListener(FrameLayout frame, AdView adView, AdResultCallback callback) {
        this.frame = frame;
        this.adView = adView;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded() {
        try {
            // A repeat load with the banner already in the frame skips re-adding it. A banner that
            // has another parent is removed from it first, because Android refuses to add a view
            // that already has a parent.
            if (adView.getParent() != frame) {
                if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
                frame.removeAllViews();
                frame.addView(adView);
            }
            frame.setVisibility(View.VISIBLE);
            if (callback != null) callback.onAdResult(true);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        try {
            // A null callback is allowed and simply gets no report.
            if (callback != null) callback.onAdResult(false);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
