package app.ui.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.ads.AdManager;
import app.ads.AppUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

/**
 * Receives a loaded native ad and shows it in MainActivity's ad placeholder. It also follows the
 * consent update that MainActivity.initMobileAds requests: the consent form is shown if one is
 * required, and once ads may be requested that is stored, so later launches skip the flow.
 */
public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener,
        ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;

    public NativeAdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {

        // The activity is going away, so the ad is destroyed at once instead of being attached
        // to views that will not be shown.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {

            nativeAd.destroy();

        }else {
            // The ad held so far is destroyed before the field is overwritten, so the activity keeps
            // only the newest one.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }
            activity.nativeAd = nativeAd;
            FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without attaching, so the placeholder is cleared only after the new view
            // has been populated.
            View inflatedView = inflater.inflate(R.layout.ad_unified, frameLayout, false);
            NativeAdView adView = inflatedView.findViewById(R.id.ad_view);
            AdManager.populateNativeAd(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(inflatedView);
            RelativeLayout container = activity.findViewById(R.id.adContainer1);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this);
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        try {
            if (activity.consentInformation != null && activity.consentInformation.canRequestAds()) {
                activity.prefs.putBoolean("KEY_CAN_REQUEST_ADS", true);
                // Ads not yet started by initMobileAds start now.
                if (!AdManager.canRequestAds) {
                    AdManager.canRequestAds = true;
                    AdManager.initialize(activity.getApplicationContext());
                    activity.showBannerAd();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
