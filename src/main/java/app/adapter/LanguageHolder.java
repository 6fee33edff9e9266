/*
 * Holds a language row's name, icon and check views, and the adapter decides from selectedPosition
 * which row shows the check. A tap first reports the binding position and then updates that
 * selection.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;

/**
 * Row holder for OptionAdapter's language rows (any type but 0). A tap goes to the click listener
 * of that type, the adapter's detailActivity field (CallbackAdapter kind 8), and then moves the
 * check mark to the tapped row.
 */
public final class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final TextView textView;
    public final AppCompatImageView imageView;
    public final View checkIcon;

    public LanguageHolder(OptionAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.language_name);
        this.imageView = view.findViewById(R.id.language_icon);
        this.checkIcon = view.findViewById(R.id.language_check);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A null listener ignores clicks.
        ItemSelectListener listener = (ItemSelectListener) this.adapter.detailActivity;
        if (listener != null) {
            listener.onItemSelected(view, this.getBindingAdapterPosition(), "");
            // The layout position moves the check mark to the row the user saw.
            // notifyDataSetChanged then rebinds every row, so the old row loses its mark. Both
            // steps run after the listener, and they do not run at all when there is no listener.
            this.adapter.selectedPosition = this.getLayoutPosition();
            this.adapter.notifyDataSetChanged();
        }
    }
}
