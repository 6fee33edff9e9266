package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.R8;
import com.google.android.gms.internal.ads.yj;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import java.util.ArrayList;

import l2.F0_2;
import l2.G0_2;
import l2.e1_2;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.handlers.MultiCallback;
import listeners.AdapterListener;
import app.ui.actions.ErrorLogger;
import app.util.ViewUtils;

/**
 * A quote list that can also hold NativeAd objects. c() tells the two kinds apart by each item's
 * class.
 */
public final class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MultiCallback clickListener;
    public int adCount = 0;
    public final Activity activity;
    /**
     * Holds its own copy of the caller's list, so changes here do not touch that list.
     */
    public final ArrayList items = new ArrayList();
    public f2.d_2 adLoader = null;
    public final ArrayList ads = new ArrayList();

    public QuotesAdapter(TextQuotesListActivity textQuotesListActivity, ArrayList arrayList) {
        this.activity = textQuotesListActivity;
        for (Object add : arrayList) {
            this.items.add(add);
        }
        if (AdManager.adsEnabled && AdManager.globalEnabled) {
            long percent = AdManager.lastAdTime;
            if (percent != 0) {
                try {
                    long rate = percent == 0 ? 0 : percent;
                    // number of native ads as a percentage of the list, at most five
                    this.adCount = Math.round((arrayList.size() * rate) / 100);
                    if (this.adCount > 5) {
                        this.adCount = 5;
                    }
                    // A count of 0 skips the ad request entirely.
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
        ArrayList arrayList = this.items;
        if (itemViewType != 1) {
            NotificationItem notificationItem = (NotificationItem) arrayList.get(position);
            // A null row binds nothing and keeps the recycled content.
            if (notificationItem != null) {
                QuoteHolder quoteHolder = (QuoteHolder) baseHolder;
                AppCompatImageView appCompatImageView = quoteHolder.backgroundImage;
                int backgroundId = notificationItem.getBackgroundId();
                boolean databaseReady = AppConfig.databaseReady;
                Activity activity = this.activity;
                AppConfig.setBackground(activity, appCompatImageView, backgroundId, databaseReady);
                // Only the exact string "1" marks a favourite. A null value or any other value
                // shows the plain icon.
                int favouriteRes = (notificationItem.getFavourite() == null || !notificationItem.getFavourite().equals("1")) ? R.drawable.ic_favorite : R.drawable.ic_favorite_red;
                // Markup is stripped, and a null description becomes empty text.
                String text = Html.fromHtml(notificationItem.getDescription() != null ? notificationItem.getDescription() : "").toString();
                // Long text is cut to 275 characters plus "...", for 278 in all. For example, a
                // 400-character quote shows its first 275 characters.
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
        NativeAd nativeAd = (NativeAd) arrayList.get(position);
        NativeAdView nativeAdView = ((NativeAdHolder) baseHolder).adView;
        try {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.e());
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.c());
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.d());
            yj icon = nativeAd.f();
            // Every optional asset is hidden when absent, so a recycled ad view never shows the
            // previous ad's values.
            if (icon == null) {
                nativeAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable((Drawable) icon.w);
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.g() == null) {
                nativeAdView.getPriceView().setVisibility(View.GONE);
            } else {
                nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getPriceView()).setText(nativeAd.g());
            }
            if (nativeAd.j() == null) {
                nativeAdView.getStoreView().setVisibility(View.GONE);
            } else {
                nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getStoreView()).setText(nativeAd.j());
            }
            if (nativeAd.i() == null) {
                nativeAdView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.i().floatValue());
                nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.b() == null) {
                nativeAdView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.b());
                nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // This is called only after all asset views are filled.
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != 1) {
            return new QuoteHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_text_quotes_entry, viewGroup, false));
        }
        return new NativeAdHolder(ViewUtils.inflate(viewGroup, R.layout.native_ad_container, viewGroup, false));
    }

    /**
     * Requests adCount native ads with a single call. Each RemoteException is logged on its own,
     * and the rest still runs.
     */
    public final void loadNativeAds() {
        try {
            f2.c_2 builder = new f2.c_2(this.activity, this.activity.getString(R.string.ads_admob_id));
            builder.b(new AdapterListener(19, this));
            builder.c(new ErrorLogger(4));
            try {
                builder.b.C0(new R8(4, false, -1, false, 1, null, false, 0, 0, false, 0));
            } catch (RemoteException e) {
                p2.i_2.j("Failed to specify native ad options", e);
            }
            this.adLoader = builder.a();
            F0_2 requestBuilder = new F0_2();
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            G0_2 request = new G0_2(requestBuilder);
            f2.d_2 loader = this.adLoader;
            int count = this.adCount;
            try {
                loader.b.u3(e1_2.a(loader.a, request), count);
            } catch (RemoteException e) {
                p2.i_2.g("Failed to load ads.", e);
            }
        } catch (Exception e2) {
            AppUtils.logException(e2);
        }
    }
}
