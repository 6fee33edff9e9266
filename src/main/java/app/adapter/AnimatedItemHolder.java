/*
 * Holds the views of one animated list row for MixedAdapter and turns a tap on the whole row into
 * a call to MainActivity.onItemClick with the row's position, the tapped view and the item at that
 * position in the adapter's list. The view references are looked up once here so binding can set
 * them directly.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import androidx.recyclerview.widget.RecyclerView;

public final class AnimatedItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MixedAdapter adapter;
    public final AppCompatImageView badgeImage;
    public final LottieAnimationView animationView;
    public final AppCompatImageView imageView;
    public final TextView textView;

    public AnimatedItemHolder(MixedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.textView = itemView.findViewById(R.id.text);
        this.imageView = itemView.findViewById(R.id.header_icon);
        this.badgeImage = itemView.findViewById(R.id.header_background);
        this.animationView = itemView.findViewById(R.id.fav_animation);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.activity != null) {
            // The click target is read from the adapter's activity field and must be a
            // MainActivity; if that field is null the tap does nothing.
            MainActivity activity = (MainActivity) this.adapter.activity;
            activity.onItemClick(getBindingAdapterPosition(), v, this.adapter.items.get(getBindingAdapterPosition()));
        }
    }
}
