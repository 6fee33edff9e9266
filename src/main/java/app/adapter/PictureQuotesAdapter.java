/*
 * Builds the rows from its own copy of the quotes and, at construction, asks the ad loader for a
 * share of native ads. UiCallbackHandler inserts those ads later, so positions mix quotes and ads.
 * onCreateViewHolder and onBindViewHolder both switch on getItemViewType. Each TileHolder sends
 * its clicks back through the adapter's itemClickListener, together with the item at its position.
 * Images load through Glide with full disk caching and a placeholder shown both while loading and
 * on error.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.models.Quote;

import java.util.ArrayList;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.listeners.UiCallbackHandler;
import app.ui.actions.ErrorLogger;
import app.ui.actions.ImageRequestListener;
import app.util.ViewUtils;

/**
 * The picture-quote list of PictureQuotesListActivity. Items are Quote tiles, with native ads
 * mixed in once they have loaded (UiCallbackHandler.onNativeAdLoaded inserts them into items);
 * getItemViewType tells the two apart. Each tile's image, reload, favourite, share and download
 * views and the tile itself report to itemClickListener (UiCallbackHandler kind 11).
 */
public final class PictureQuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final FirebaseAnalytics analytics;
    /**
     * Not set by the constructor; until the owning screen assigns it, taps on tiles are dropped.
     */
    public UiCallbackHandler itemClickListener;
    /**
     * Its own copy of the caller's list, so the ads inserted here do not reach that list.
     */
    public final ArrayList items = new ArrayList();
    public final ArrayList nativeAds = new ArrayList();
    /**
     * Holds the loader built by loadNativeAds. It stays null when ads are off or adCount is 0.
     */
    public AdLoader adLoader = null;
    /**
     * The number of native ads asked for. The constructor requests ads only when this is above 0.
     */
    public int adCount = 0;

    public PictureQuotesAdapter(Activity activity, ArrayList quotes, FirebaseAnalytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
        this.items.addAll(quotes);
        if (AdManager.adsEnabled && AdManager.canRequestAds && AdManager.nativeAdsPercentage != 0) {
            try {
                // native ads as a percentage of the list, at most five
                this.adCount = Math.min(5, Math.round((quotes.size() * AdManager.nativeAdsPercentage) / 100));
                if (this.adCount > 0) {
                    loadNativeAds();
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Any NativeAd in items is an ad row (type 1), and everything else is bound as a Quote, so
        // items must hold only these two kinds.
        return (this.items.get(position) instanceof NativeAd) ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (getItemViewType(position) == 1) {
            NativeAd nativeAd = (NativeAd) this.items.get(position);
            NativeAdView adView = ((NativeAdHolder) baseHolder).adView;
            try {
                AdManager.populateNativeAd(nativeAd, adView);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            return;
        }
        Quote quote = (Quote) this.items.get(position);
        TileHolder holder = (TileHolder) baseHolder;
        // Any failure in this block is logged and leaves the tile partly bound. That includes the
        // cast to PictureQuotesListActivity when the adapter's activity is some other screen.
        try {
            // Only a favourite flag of exactly "1" fills the heart; anything else, including null,
            // shows the blank icon.
            holder.favouriteIcon.setImageResource("1".equals(quote.getFavourite()) ? R.drawable.ic_fav_filled : R.drawable.ic_fav_blank);
            // Hidden on every bind because holders are reused. Without this, a tile whose earlier
            // image failed would keep showing its reload icon over the new quote.
            holder.reloadIcon.setVisibility(View.GONE);
            // A failed image shows the reload icon, which reloads from the other base URL.
            Glide.with(this.activity).load(AppUtils.buildUrl(quote.getP()))
                    .placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new ImageRequestListener((PictureQuotesListActivity) this.activity, 0, holder.reloadIcon))
                    .into(holder.imageView);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new NativeAdHolder(ViewUtils.inflate(viewGroup, R.layout.native_ad_container, viewGroup, false));
        }
        // Every non-ad type gets a TileHolder, which wires its own click targets.
        // onBindViewHolder's casts rely on these holder types matching getItemViewType.
        return new TileHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_picture_quote_item, viewGroup, false));
    }

    /**
     * Requests adCount native ads with one call; UiCallbackHandler collects them and inserts them
     * once the loader is done.
     */
    public final void loadNativeAds() {
        try {
            this.adLoader = new AdLoader.Builder(this.activity, this.activity.getString(R.string.ads_admob_id))
                    // The picture-quote list's handler kind; onNativeAdLoaded takes this adapter as its target.
                    .forNativeAd(new UiCallbackHandler(11, this))
                    .withAdListener(new ErrorLogger(4))
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            // The second argument asks for up to adCount ads in a single request, so one loader
            // serves the whole list.
            this.adLoader.loadAds(new AdRequest.Builder().build(), this.adCount);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * A picture-quote tile: the image, the reload icon over it, and the favourite, share and
     * download buttons. Ad rows are not clickable items.
     */
    public static final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final PictureQuotesAdapter adapter;
        public final AppCompatImageView imageView;
        public final AppCompatImageView reloadIcon;
        public final AppCompatImageView favouriteIcon;

        public TileHolder(PictureQuotesAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.imageView = view.findViewById(R.id.quote_image);
            this.reloadIcon = view.findViewById(R.id.reload_iv);
            this.favouriteIcon = view.findViewById(R.id.pic_fav_icon);
            view.setOnClickListener(this);
            this.imageView.setOnClickListener(this);
            this.reloadIcon.setOnClickListener(this);
            view.findViewById(R.id.fav_icon).setOnClickListener(this);
            view.findViewById(R.id.quote_share_icon).setOnClickListener(this);
            view.findViewById(R.id.quote_download_icon).setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            int position = getBindingAdapterPosition();
            // NO_POSITION comes back while the row is being removed or the data is changing. The
            // item passed is items at this index, so ads inserted earlier in the list shift the
            // index a quote has.
            if (adapter.itemClickListener != null && position != RecyclerView.NO_POSITION) {
                adapter.itemClickListener.onItemClick(position, view, adapter.items.get(position));
            }
        }
    }
}
