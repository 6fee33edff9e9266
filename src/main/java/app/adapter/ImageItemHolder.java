/*
 * Holds the text and image of one picture row for MixedAdapter and forwards a tap on the row to
 * the adapter's activity field as an ItemClickListener, passing the position, the tapped view and
 * the item there.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.psychologicalfactsmulti.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageItemHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    public final MixedAdapter adapter;

    public final AppCompatImageView imageView;
    public final TextView textView;

    public ImageItemHolder(MixedAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.text_card);
        this.imageView = view.findViewById(R.id.image);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        ItemClickListener listener;
        MixedAdapter adapter = this.adapter;
        // The cast needs activity to implement ItemClickListener whenever this holder is in use; a
        // null field leaves the tap ignored.
        listener = (ItemClickListener) adapter.activity;
        if (listener != null) {
            listener.onItemClick(this.getBindingAdapterPosition(), view, adapter.items.get(this.getBindingAdapterPosition()));
        }
    }
}
