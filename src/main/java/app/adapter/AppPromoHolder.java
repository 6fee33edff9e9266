/*
 * Holds the views of one promo row and routes its taps to the listener stored in the adapter's
 * activity field.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;

/**
 * Row holder for the default type of MixedAdapter, the "more apps" promo list. A tap goes to the
 * adapter's activity field, the click listener for this type.
 */
public final class AppPromoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Read when a tap happens, so the holder follows the adapter's current activity and items.
     */
    public final MixedAdapter adapter;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView ratingView;
    public final AppCompatImageView iconView;

    public AppPromoHolder(MixedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = view.findViewById(R.id.promo_title);
        this.descriptionView = view.findViewById(R.id.promo_description);
        this.ratingView = view.findViewById(R.id.promo_rating);
        this.iconView = view.findViewById(R.id.promo_icon);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A null listener ignores clicks.
        ItemClickListener listener = (ItemClickListener) this.adapter.activity;
        if (listener != null) {
            // Passes the item at this holder's position within this adapter.
            listener.onItemClick(this.getBindingAdapterPosition(), view, this.adapter.items.get(this.getBindingAdapterPosition()));
        }
    }
}
