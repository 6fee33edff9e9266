/*
 * Holds one category type row for ContentAdapter and forwards a tap to MainActivity.onItemClick
 * with the row's position, the tapped view and the item at that position.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import androidx.recyclerview.widget.RecyclerView;

public final class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ContentAdapter adapter;
    public final AppCompatImageView imageView;
    public final TextView textView;

    public TypeHolder(ContentAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.type_text);
        this.imageView = view.findViewById(R.id.type_image);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity;
        ContentAdapter adapter = this.adapter;
        // The adapter's listener field supplies the MainActivity; if it is null the tap is
        // ignored, and any other type would fail the cast.
        mainActivity = (MainActivity) adapter.listener;
        if (mainActivity != null) {
            mainActivity.onItemClick(this.getBindingAdapterPosition(), view, adapter.items.get(this.getBindingAdapterPosition()));
        }
    }
}
