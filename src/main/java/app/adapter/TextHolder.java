/*
 * Holds one font sample row for OptionAdapter and, on a tap, reports the position to the adapter's
 * languageActivity field as a MultiCallback, then marks that row selected and rebinds the list.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.galnonia.psychologicalfactsmulti.R;

import app.handlers.MultiCallback;
import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final TextView textView;

    public TextHolder(OptionAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.textFont);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MultiCallback listener;
        OptionAdapter adapter = this.adapter;
        listener = (MultiCallback) adapter.languageActivity;
        if (listener != null) {
            listener.onItemSelected(view, this.getBindingAdapterPosition(), "");
            adapter.selectedPosition = this.getLayoutPosition();
            // notifyDataSetChanged rebinds every row, so the old highlight is cleared and the new
            // one drawn.
            adapter.notifyDataSetChanged();
        }
    }
}
