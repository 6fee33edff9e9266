/*
 * Shows a list of quote entries and, when ads are enabled and allowed, requests a few native ads
 * for it. The constructor copies the quotes into items and may start loadNativeAds; binding then
 * picks QuoteHolder or NativeAdHolder per position through getItemViewType. Quote rows show
 * shortened plain text, a background chosen by the item's background id and a favourite icon,
 * while ad rows fill each AdMob asset view and hide those the ad lacks. Taps on quote rows reach
 * clickListener through QuoteHolder.
 */
package app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import java.util.ArrayList;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.handlers.MultiCallback;
import listeners.AdapterListener;
import app.ui.actions.ErrorLogger;
import app.util.ViewUtils;

/**
 * A quote list that can also hold NativeAd objects. getItemViewType() tells the two kinds apart by each item's
 * class.
 */
public final class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called by QuoteHolder on taps; null makes quote taps do nothing.
     */
    public MultiCallback clickListener;
    public int adCount = 0;
    public final Activity activity;
    /**
     * The adapter's own list, so adding to or removing from it does not change the caller's
     * ArrayList.
     */
    public final ArrayList items = new ArrayList();
    public AdLoader adLoader = null;
    public final ArrayList ads = new ArrayList();

    public QuotesAdapter(TextQuotesListActivity activity, ArrayList quotes) {
        this.activity = activity;
        for (Object quote : quotes) {
            this.items.add(quote);
        }
        if (AdManager.adsEnabled && AdManager.canRequestAds) {
            long percent = AdManager.nativeAdsPercentage;
            if (percent != 0) {
                try {
                    // number of native ads as a percentage of the list, at most five
                    this.adCount = Math.round((quotes.size() * percent) / 100);
                    if (this.adCount > 5) {
                        this.adCount = 5;
                    }
                    // A zero count, such as fewer than ten quotes at 10 percent, skips the request
                    // entirely.
                    if (this.adCount > 0) {
                        this.loadNativeAds();
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // This returns 1 for NativeAd rows and 0 for everything else. onBindViewHolder and
        // onCreateViewHolder rely on these two values.
        return (this.items.get(position) instanceof NativeAd) ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        int itemViewType = this.getItemViewType(position);
        ArrayList items = this.items;
        if (itemViewType != 1) {
            // A null entry is allowed and leaves the holder as it was.
            NotificationItem notificationItem = (NotificationItem) items.get(position);
            if (notificationItem != null) {
                QuoteHolder quoteHolder = (QuoteHolder) baseHolder;
                int backgroundId = notificationItem.getBackgroundId();
                Activity activity = this.activity;
                AppConfig.setBackground(activity, quoteHolder.backgroundImage, backgroundId, AppConfig.useGradientBackground);
                // Only a favourite value of exactly the string 1 shows the red icon; null or any
                // other value shows the plain one.
                int favouriteRes = (notificationItem.getFavourite() == null || !notificationItem.getFavourite().equals("1")) ? R.drawable.ic_favorite : R.drawable.ic_favorite_red;
                // fromHtml turns the stored description into plain text, and a null description
                // becomes empty text.
                String text = Html.fromHtml(notificationItem.getDescription() != null ? notificationItem.getDescription() : "").toString();
                // Long quotes are cut to 275 characters plus an ellipsis, e.g. a 300-character
                // quote shows as 278 characters.
                if (text != null && text.length() > 275) {
                    text = text.substring(0, 275) + "...";
                }
                quoteHolder.textView.setText(text);
                quoteHolder.favouriteIcon.setImageResource(favouriteRes);
                Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                quoteHolder.textView.startAnimation(loadAnimation);
            }
            return;
        }
        NativeAd nativeAd = (NativeAd) items.get(position);
        NativeAdView nativeAdView = ((NativeAdHolder) baseHolder).adView;
        try {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
            // Each optional asset view is hidden when the ad has no value for it and shown again
            // otherwise, so a recycled ad row does not keep another ad's icon, price, store,
            // rating or advertiser.
            if (icon == null) {
                nativeAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                nativeAdView.getPriceView().setVisibility(View.GONE);
            } else {
                nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                nativeAdView.getStoreView().setVisibility(View.GONE);
            } else {
                nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                nativeAdView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                nativeAdView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // setNativeAd runs after all asset views are filled, which registers this view with
            // the ad so its clicks and impressions are tracked.
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception e) {
            // An exception in any step is logged and the rest of the ad row is left unfilled.
            AppUtils.logException(e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != 1) {
            return new QuoteHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_text_quotes_entry, viewGroup, false));
        }
        // NativeAdHolder is built from the view alone, without this adapter.
        return new NativeAdHolder(ViewUtils.inflate(viewGroup, R.layout.native_ad_container, viewGroup, false));
    }

    /**
     * Requests adCount native ads with a single call.
     */
    public final void loadNativeAds() {
        try {
            // The ad unit id comes from the ads_admob_id string resource, and the loader is kept
            // in adLoader.
            AdLoader.Builder builder = new AdLoader.Builder(this.activity, this.activity.getString(R.string.ads_admob_id));
            builder.forNativeAd(new AdapterListener(19, this));
            // Load failures go to the ErrorLogger listener; a failure while building or starting
            // the loader is logged here.
            builder.withAdListener(new ErrorLogger(4));
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            this.adLoader = builder.build();
            this.adLoader.loadAds(new AdRequest.Builder().build(), this.adCount);
        } catch (Exception e2) {
            AppUtils.logException(e2);
        }
    }
}
