/*
 * Binds picture quotes from imageList to image items. The owner sets context, imageList,
 * viewPager, clickListener and source as plain fields before use. Whether viewPager is null
 * decides the item size when a holder is created. source labels every tap, so one listener can
 * serve several lists.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.Quote;

import java.util.ArrayList;

import app.ads.AppUtils;

/**
 * Shows picture quotes, one image with its author per item: full-page in the dashboard carousel
 * (viewPager set), or as square tiles in a horizontal row (viewPager null). A tap goes to clickListener with the
 * item's position and source, the list the items come from.
 */
public final class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageHolder> {
    /** Moves the carousel on to its next page (see CarouselAdvanceRunnable kind 19). */
    public Runnable autoAdvance;
    /**
     * Glide requests are tied to this context. It must be set before the first bind, or the
     * request fails, is logged and the row keeps no image.
     */
    public Context context;
    public ArrayList imageList;
    public ViewPager2 viewPager;
    public OnListItemClickListener clickListener;
    /**
     * The default label for taps. A second list can set "IMAGE_SET2" so the listener can tell the
     * two apart.
     */
    public String source = "IMAGE_SET1";

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_carousel_item, parent, false);
        if (viewPager == null) {
            // A row item is a square tile instead of a full page.
            int size = (int) (140 * parent.getResources().getDisplayMetrics().density);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        }
        return new ImageHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        try {
            Quote quote = (Quote) imageList.get(position);
            // The author text comes from getA, and the image URL comes from getP through
            // AppUtils.buildUrl.
            holder.textView.setText(quote.getA());
            // The same drawable is used for loading and for error, so a failed load looks like one
            // still in progress.
            Glide.with(context).load(AppUtils.buildUrl(quote.getP())).placeholder(R.drawable.image_ph).error(R.drawable.image_ph).into(holder.imageView);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * One image item; a tap reports its position to the adapter's listener.
     */
    public static final class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImagePagerAdapter adapter;
        public final ImageView imageView;
        public final TextView textView;

        public ImageHolder(ImagePagerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.imageView = itemView.findViewById(R.id.carousel_image);
            this.textView = itemView.findViewById(R.id.carousel_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is checked when the tap happens; a holder being removed reports
            // NO_POSITION and the tap is dropped.
            if (adapter.clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Only the position is passed, so the listener looks up the item in its own list.
                adapter.clickListener.onListItemClick(view, getAdapterPosition(), adapter.source);
            }
        }
    }
}
