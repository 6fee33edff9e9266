package adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemSelectListener;
import app.ads.AppUtils;

/**
 * Horizontal list of text-colour swatches for DetailActivity: one round swatch per colour string
 * in colors, the one at selectedIndex ringed. A tap hands the colour to listener first, then
 * moves the ring, so the listener still sees the previous selection.
 */
public final class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {
    public int selectedIndex;
    public String[] colors;
    public ItemSelectListener listener;

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 40 dp swatches with 6 dp margins; built in code, so the list needs no item layout.
        float density = parent.getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        int margin = (int) (6 * density);
        View swatch = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        try {
            float density = holder.itemView.getResources().getDisplayMetrics().density;
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor(colors[position]));
            // Every swatch gets a thin grey edge so white and black stay visible; the selected
            // one a thicker white ring.
            if (position == selectedIndex) {
                circle.setStroke((int) (3 * density), Color.WHITE);
            } else {
                circle.setStroke((int) (1 * density), Color.GRAY);
            }
            holder.itemView.setBackground(circle);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SwatchHolder(View view) {
            super(view);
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
            notifyDataSetChanged();
        }
    }
}
