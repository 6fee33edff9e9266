/*
 * The single viewType given to the constructor fixes which of two lists this adapter shows.
 * getItemCount, onCreateViewHolder, onBindViewHolder and the holder's onClick all switch on it and
 * ignore the per-position type that RecyclerView passes. The chip list takes its strings and
 * listener from public fields the screen sets, while the background grid has a fixed count and
 * needs no data. Binding failures are caught and logged for each row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnonia.psychologicalfactsmulti.R;

import java.util.ArrayList;

import app.ads.AppUtils;

/**
 * viewType 0 is the strip of search-tag chips on OnlinePhotosListActivity: one chip per string in
 * items, a tap reported to itemClickListener. Any other viewType is the background grid on
 * WallpaperActivity: tile 0 the gallery, tile 1 a plain colour, tiles 2 to 16 the asset
 * backgrounds backgrounds/bg2.jpg to bg16.jpg; a tap goes to clickListener with the tile's
 * position, which is the WALLPAPER_POSITION that DetailActivity reads.
 */
public final class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {
    /**
     * Tiles in the background grid: the gallery, the plain colour and the 15 asset backgrounds.
     */
    public static final int BACKGROUND_TILES = 17;
    /**
     * 0 selects the tag chips; any other value selects the background grid.
     */
    public final int viewType;
    public Context context;
    /**
     * Receives background-grid taps. Like itemClickListener, it is read at tap time, so it may be
     * assigned after the adapter is attached.
     */
    public ItemSelectListener clickListener;
    public ArrayList<String> items;
    public OnTagClickListener itemClickListener;

    /**
     * A tap on a tag chip.
     */
    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    public TagAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        switch (viewType) {
            case 0:
                // A null list counts as empty, so the chip strip can be attached before its tags
                // are set.
                return items == null ? 0 : items.size();
            default:
                return BACKGROUND_TILES;
        }
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new TagHolder(inflater.inflate(R.layout.single_tag_item, parent, false));
            default:
                return new TagHolder(inflater.inflate(R.layout.single_wallpaper_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        try {
            switch (viewType) {
                case 0:
                    ((TextView) holder.itemView).setText(items.get(position));
                    return;
                default:
                    AppCompatImageView image = holder.itemView.findViewById(R.id.wallpaper_image);
                    TextView title = holder.itemView.findViewById(R.id.wallpaper_title);
                    if (position == 0) {
                        // Scale type, image and title visibility are set in every branch because
                        // holders are reused across tiles. For example, a gallery holder rebound
                        // as an asset tile must lose its centred icon and its title.
                        image.setScaleType(ImageView.ScaleType.CENTER);
                        image.setImageResource(android.R.drawable.ic_menu_gallery);
                        title.setText(R.string.gallery);
                        title.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        // The plain-colour tile: a colour wheel.
                        GradientDrawable wheel = new GradientDrawable();
                        wheel.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                        wheel.setColors(new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
                                Color.BLUE, Color.MAGENTA, Color.RED});
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setImageDrawable(wheel);
                        title.setText(R.string.tab_color);
                        title.setVisibility(View.VISIBLE);
                    } else {
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        title.setVisibility(View.GONE);
                        // The position doubles as the file number: tile 2 loads
                        // backgrounds/bg2.jpg and tile 16 loads bg16.jpg, which is why
                        // BACKGROUND_TILES is 17.
                        Glide.with(image.getContext())
                                .load(Uri.parse("file:///android_asset/backgrounds/bg" + position + ".jpg"))
                                .placeholder(R.drawable.placeholder_image)
                                .into(image);
                    }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * An inner class, so it reads the adapter's viewType and its current listeners at the moment
     * of the tap.
     */
    public final class TagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TagHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the row is leaving or the data is changing, and such
            // taps are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            switch (viewType) {
                case 0:
                    if (itemClickListener != null) {
                        itemClickListener.onTagClick(view, position);
                    }
                    return;
                default:
                    if (clickListener != null) {
                        clickListener.onItemSelected(view, position, "");
                    }
            }
        }
    }
}
