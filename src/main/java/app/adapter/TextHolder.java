package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.galnonia.psychologicalfactsmulti.R;

import app.handlers.MultiCallback;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Font-row holder for OptionAdapter type 0.
 */
public final class TextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final TextView textView;

    public TextHolder(OptionAdapter styleAdapter, View view) {
        super(view);
        this.adapter = styleAdapter;
        this.textView = view.findViewById(R.id.textFont);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MultiCallback objectListener;
        OptionAdapter adapter = this.adapter;
        // Clicks go to the object stored in languageActivity, which must be a MultiCallback. A
        // null value ignores clicks.
        objectListener = (MultiCallback) adapter.languageActivity;
        if (objectListener != null) {
            objectListener.onItemSelected(view, this.getBindingAdapterPosition(), "");
            // The selection is recorded only after the callback runs, so the callback still sees
            // the previous selectedPosition.
            adapter.selectedPosition = this.getLayoutPosition();
            adapter.notifyDataSetChanged();
        }
    }
}
