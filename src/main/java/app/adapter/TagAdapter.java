package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.ads.AppUtils;

/**
 * viewType 0 is the strip of search-tag chips on OnlinePhotosListActivity: one chip per string in
 * items, a tap reported to itemClickListener. Any other viewType is the background grid on
 * WallpaperActivity: tile 0 the gallery, tile 1 a plain colour, tiles 2 to 16 the asset
 * backgrounds backgrounds/bg2.jpg to bg16.jpg; a tap goes to clickListener with the tile's
 * position, which is the WALLPAPER_POSITION that DetailActivity reads. Views are built in code.
 */
public final class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {
    /**
     * Tiles in the background grid: the gallery, the plain colour and the 15 asset backgrounds.
     */
    public static final int BACKGROUND_TILES = 17;
    public final int viewType;
    public Context context;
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
                return items == null ? 0 : items.size();
            default:
                return BACKGROUND_TILES;
        }
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int type) {
        float density = parent.getResources().getDisplayMetrics().density;
        int margin = (int) (4 * density);
        switch (viewType) {
            case 0: {
                TextView chip = new TextView(parent.getContext());
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                chip.setLayoutParams(params);
                chip.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
                chip.setGravity(Gravity.CENTER);
                chip.setTextColor(Color.WHITE);
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(16 * density);
                shape.setColor(Color.parseColor("#66000000"));
                chip.setBackground(shape);
                return new TagHolder(chip);
            }
            default: {
                // A square tile: its height follows the width the grid gives it.
                AppCompatImageView tile = new AppCompatImageView(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                tile.setLayoutParams(params);
                tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new TagHolder(tile);
            }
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
                    AppCompatImageView tile = (AppCompatImageView) holder.itemView;
                    if (position == 0) {
                        // The gallery tile.
                        tile.setScaleType(ImageView.ScaleType.CENTER);
                        tile.setBackgroundColor(Color.DKGRAY);
                        tile.setImageResource(android.R.drawable.ic_menu_gallery);
                    } else if (position == 1) {
                        // The plain-colour tile: a colour wheel.
                        GradientDrawable wheel = new GradientDrawable();
                        wheel.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                        wheel.setColors(new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
                                Color.BLUE, Color.MAGENTA, Color.RED});
                        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        tile.setBackground(null);
                        tile.setImageDrawable(wheel);
                    } else {
                        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        tile.setBackground(null);
                        Glide.with(tile.getContext())
                                .load(Uri.parse("file:///android_asset/backgrounds/bg" + position + ".jpg"))
                                .into(tile);
                    }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final class TagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TagHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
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
