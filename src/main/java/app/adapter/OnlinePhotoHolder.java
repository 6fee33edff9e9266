/*
 * Holds a photo tile's image and name views and reports taps with the tile's item, taken from the
 * adapter's items list.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;

/**
 * Tile holder for MixedAdapter type 2, the online photo grid. For this type the adapter's context
 * field holds the click listener (listeners.AdapterListener kind 15).
 */
public final class OnlinePhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MixedAdapter adapter;
    public final AppCompatImageView imageView;
    public final TextView textView;

    public OnlinePhotoHolder(MixedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.imageView = view.findViewById(R.id.online_photo_image);
        this.textView = view.findViewById(R.id.online_photo_name);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A null listener ignores clicks.
        ItemClickListener listener = (ItemClickListener) this.adapter.context;
        if (listener != null) {
            // The listener gets the item itself, read from items at the binding position. The cast
            // above throws if the context field does not implement ItemClickListener.
            listener.onItemClick(this.getBindingAdapterPosition(), view, this.adapter.items.get(this.getBindingAdapterPosition()));
        }
    }
}
