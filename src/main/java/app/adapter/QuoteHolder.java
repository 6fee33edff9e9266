/*
 * Holds one quote row for QuotesAdapter: the quote text, its background image and a favourite
 * icon. It registers itself as the click handler for the WhatsApp, copy, favourite, share and
 * download buttons and for the row background, and passes each tap to the adapter's clickListener
 * with the row's position, the tapped view and the item there.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.galnonia.psychologicalfactsmulti.R;

import androidx.recyclerview.widget.RecyclerView;

public final class QuoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final QuotesAdapter adapter;
    public final AppCompatImageView backgroundImage;
    public final AppCompatImageView favouriteIcon;
    public final TextView textView;

    public QuoteHolder(QuotesAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.text_quote);
        this.favouriteIcon = view.findViewById(R.id.favourite);
        // The background and the five buttons are not kept as fields; they are needed only to
        // register clicks.
        RelativeLayout background = view.findViewById(R.id.relative_background);
        this.backgroundImage = view.findViewById(R.id.background_image);
        LinearLayout whatsAppButton = view.findViewById(R.id.share_whats_app);
        LinearLayout copyButton = view.findViewById(R.id.layout_copy);
        LinearLayout favouriteButton = view.findViewById(R.id.layout_fav);
        LinearLayout shareButton = view.findViewById(R.id.layout_share);
        LinearLayout downloadButton = view.findViewById(R.id.layout_download_image);
        whatsAppButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        background.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        QuotesAdapter adapter = this.adapter;
        if (adapter.clickListener != null) {
            Object item = adapter.items.get(this.getBindingAdapterPosition());
            // native ad rows are not clickable items
            if (item == null || !(item instanceof NativeAd)) {
                // Because the tapped view is passed on, the listener can tell the buttons apart by
                // the view it receives.
                adapter.clickListener.onItemClick(this.getBindingAdapterPosition(), view, item);
            }
        }
    }
}
