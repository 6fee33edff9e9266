/*
 * Looks up the ad view and its asset views once per holder. A reused holder keeps them registered,
 * so a bind only has to supply the ad's content.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.galnonia.psychologicalfactsmulti.R;

/**
 * Row holder for a native ad in a list (native_ad_container). It registers the asset views with
 * the ad view, so the adapter only fills them and calls setNativeAd.
 */
public final class NativeAdHolder extends RecyclerView.ViewHolder {
    public final NativeAdView adView;

    public NativeAdHolder(View view) {
        super(view);
        // findViewById also matches the row's root, so the ad view may be the root itself.
        this.adView = view.findViewById(R.id.native_ad_container_view);
        // The assets are looked up inside the ad view, not the whole row. Registering them lets
        // the ad SDK link each view to the ad's matching asset and handle clicks on it.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
