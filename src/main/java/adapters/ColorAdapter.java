/*
 * Draws each colour string as an oval GradientDrawable, built at bind time, and shows a check on
 * the selected position. A tap updates selectedIndex and redraws every swatch, so at most one
 * check is shown. The owner fills colors, selectedIndex and listener directly.
 */
package adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;

import app.adapter.ItemSelectListener;
import app.ads.AppUtils;

/**
 * Horizontal list of text-colour swatches for DetailActivity: one round swatch per colour string
 * in colors, the one at selectedIndex checked. A tap hands the colour to listener first, then
 * moves the check, so the listener still sees the previous selection.
 */
public final class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {
    /**
     * A position in colors. A value outside that range, such as -1, shows no check.
     */
    public int selectedIndex;
    /**
     * Each string must parse with Color.parseColor, such as "#FF0000" or "red". A string that
     * cannot be parsed is logged, and its swatch gets no new drawable.
     */
    public String[] colors;
    public ItemSelectListener listener;

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        try {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // parseColor throws IllegalArgumentException on bad input, and the catch below logs
            // it.
            circle.setColor(Color.parseColor(colors[position]));
            // A thin grey edge keeps white and black swatches visible on any panel.
            circle.setStroke((int) holder.itemView.getResources().getDisplayMetrics().density, Color.GRAY);
            holder.swatch.setImageDrawable(circle);
            holder.check.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * A non-static inner class, so taps can reach the enclosing adapter's colors, listener,
     * selectedIndex and notifyDataSetChanged.
     */
    public final class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AppCompatImageView swatch;
        public final AppCompatImageView check;

        public SwatchHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_swatch);
            check = view.findViewById(R.id.color_check);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemSelected(view, position, colors[position]);
            }
            selectedIndex = position;
            // Redraws all rows, because both the old check row and the new one change.
            notifyDataSetChanged();
        }
    }
}
