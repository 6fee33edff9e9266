package app.ui.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.ads.AdManager;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.Rb;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

/**
 * Receives a loaded native ad and shows it in MainActivity's ad placeholder.
 */
public final class NativeAdLoadListener implements u2.b_2 {
    public final MainActivity activity;

    public NativeAdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override

    public void B(Rb nativeAd) {

        // The activity is going away, so the ad is handed to a() at once instead of being attached
        // to views that will not be shown.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {

            nativeAd.a();

        }else {
            // The ad already held gets a() before the field is overwritten, so the activity keeps
            // only the newest one.
            if (activity.nativeAd != null) {
                activity.nativeAd.a();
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
}
