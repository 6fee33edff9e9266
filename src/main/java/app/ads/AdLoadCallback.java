/*
 * The ad SDK calls onAdLoaded or onAdFailedToLoad for the banner this listener is attached to.
 * Both methods switch on kind and cast target to that owner's type. The caller must pair each kind
 * with a matching target, because a wrong type only ends in a logged ClassCastException. Any kind
 * other than 0 is treated as the preview screen.
 */
package app.ads;

import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner ad listener; {@code kind} picks the owner: 0 reports the result to an
 * {@link AdResultCallback} (the main screen's banner), 1 shows the preview screen's container
 * when the banner loads and fills it with the self-promo banner when it fails.
 */
public final class AdLoadCallback extends AdListener {
    public final int kind;
    public final Object target;

    public AdLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdLoaded() {
        try {
            switch (kind) {
                case 0:
                    ((AdResultCallback) target).onAdResult(true);
                    return;
                default:
                    QuotePreviewActivity activity = (QuotePreviewActivity) target;
                    // With no container, nothing happens. This only makes the container visible;
                    // the banner is not added here.
                    if (activity.adContainer != null) activity.adContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        try {
            switch (kind) {
                case 0:
                    ((AdResultCallback) target).onAdResult(false);
                    return;
                default:
                    QuotePreviewActivity activity = (QuotePreviewActivity) target;
                    if (activity.adContainer != null) {
                        // Clearing first leaves the self-promo banner as the container's only
                        // child.
                        activity.adContainer.removeAllViews();
                        activity.loadCustomAd(activity.adContainer);
                    }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
