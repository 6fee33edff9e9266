/*
 * Holds a simple type row's name and image views and reports taps through ItemClickListener, which
 * the adapter's listener field must implement for this row type.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;

/**
 * Row holder for the default type of ContentAdapter (simple type rows). A tap goes to the
 * adapter's listener as a row click with the row's Category.
 */
public final class SimpleTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ContentAdapter adapter;
    public final AppCompatImageView imageView;
    public final TextView textView;

    public SimpleTypeHolder(ContentAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.simple_type_name);
        this.imageView = view.findViewById(R.id.simple_type_image);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A null listener ignores clicks.
        ItemClickListener listener = (ItemClickListener) this.adapter.listener;
        if (listener != null) {
            // The position and the item both come from getBindingAdapterPosition, so the listener
            // receives the row's object itself and does not have to look it up.
            listener.onItemClick(this.getBindingAdapterPosition(), view, this.adapter.items.get(this.getBindingAdapterPosition()));
        }
    }
}
