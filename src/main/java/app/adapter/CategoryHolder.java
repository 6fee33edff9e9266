/*
 * Binds a category row's name and image views and turns a tap into an ItemSelectListener call
 * through the adapter's listener field. SimpleTypeHolder casts the same field to
 * ItemClickListener, so the object set there must implement the interface for the row type the
 * adapter shows.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;

/**
 * Row holder for ContentAdapter type 0, the categories of CategoryListActivity. A tap goes to the
 * adapter's listener (CallbackAdapter kind 6), which opens the category's quotes.
 */
public final class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ContentAdapter adapter;
    public final AppCompatImageView imageView;
    public final TextView textView;

    public CategoryHolder(ContentAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.category_name);
        this.imageView = view.findViewById(R.id.category_image);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A null listener ignores clicks.
        ItemSelectListener listener = (ItemSelectListener) this.adapter.listener;
        if (listener != null) {
            // The id passed is always empty. The position is the binding position, which is the
            // row's index in the adapter's data.
            listener.onItemSelected(view, this.getBindingAdapterPosition(), "");
        }
    }
}
