/*
 * Binds VideoItem rows and loads each thumbnail through Glide from a child of the shared
 * StorageHolder.storage reference. For Glide to accept a StorageReference, the constructor
 * registers FirebaseImageLoader once per process, guarded by a class lock and a static flag. Taps
 * report the video's name, not the item itself.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.VideoItem;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;
import java.util.ArrayList;

import app.adapter.ItemSelectListener;
import app.ads.AppUtils;
import app.ads.StorageHolder;
import app.util.ViewUtils;

/**
 * The rows of VideoListActivity: each video's thumbnail (a Firebase Storage path) and title. A tap
 * goes to clickListener (UiCallbackHandler kind 12) with the row's position and the video's name.
 */
public final class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoHolder> {
    /**
     * Whether Glide has been taught to load a StorageReference; done once per process.
     */
    public static boolean storageLoaderAdded = false;
    /**
     * Glide requests for the thumbnails are tied to this activity.
     */
    public final Activity activity;
    /**
     * Kept as given, not copied. Changes to it show only after a notify call.
     */
    public final ArrayList<VideoItem> items;
    public ItemSelectListener clickListener;

    public VideosAdapter(Activity activity, ArrayList<VideoItem> items) {
        this.activity = activity;
        this.items = items;
        // The lock makes the check and the append one step, so adapters built on different threads
        // cannot register the loader twice.
        synchronized (VideosAdapter.class) {
            if (!storageLoaderAdded) {
                // append adds this loader next to Glide's existing ones instead of replacing them.
                Glide.get(activity).getRegistry().append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
                storageLoaderAdded = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(this, ViewUtils.inflate(parent, R.layout.single_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        VideoItem video = items.get(position);
        holder.titleView.setText(video.title);
        try {
            // The thumbnail is a path resolved under StorageHolder.storage. A failure to build the
            // request is logged, and the row then shows only its title.
            Glide.with(activity).load(StorageHolder.storage.child(video.thumbnail)).placeholder(R.drawable.image_ph).into(holder.thumbnailView);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * One video row; the whole row is the tap target.
     */
    public static final class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final VideosAdapter adapter;
        public final AppCompatImageView thumbnailView;
        public final TextView titleView;

        public VideoHolder(VideosAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.thumbnailView = view.findViewById(R.id.video_thumbnail);
            this.titleView = view.findViewById(R.id.video_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition gives the position within this adapter even when it is
            // combined with others. NO_POSITION drops the tap.
            int position = getBindingAdapterPosition();
            if (adapter.clickListener != null && position != RecyclerView.NO_POSITION) {
                // The listener gets getVideoName(), not the title shown in the row.
                adapter.clickListener.onItemSelected(view, position, adapter.items.get(position).getVideoName());
            }
        }
    }
}
