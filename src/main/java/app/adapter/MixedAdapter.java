/*
 * Drives one RecyclerView list in one of four fixed row styles picked by viewType: image category
 * cards (0), animated category headers (1), online photo thumbnails (2) and app promotions (any
 * other value). onCreateViewHolder builds the matching holder class, each keeping a reference back
 * to this adapter so its taps can read items and the click target. The items, activity and context
 * fields are public and set by the caller after construction, and their required types change with
 * viewType as noted on the fields.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;
import com.galnonia.psychologicalfactsmulti.models.AppPromo;
import com.galnonia.psychologicalfactsmulti.models.Category;
import com.galnonia.psychologicalfactsmulti.models.OnlinePhoto;

import java.util.ArrayList;

import app.ads.AppUtils;
import app.util.ViewUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be set before types 0 and 1 are counted; types 2 and above report zero rows while it is
     * null.
     */
    public ArrayList items;
    public final int viewType;
    /**
     * Types 0, 1 and 3: the rows' click listener; type 2: the OnlinePhotosListActivity that binds.
     */
    public Object activity;
    /**
     * Types 0, 1 and 3: the context that binds; type 2: the rows' click listener.
     */
    public Object context;

    public MixedAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                ArrayList arrayList = this.items;
                return arrayList != null ? arrayList.size() : 0;
            default:
                ArrayList arrayList2 = this.items;
                return arrayList2 != null ? arrayList2.size() : 0;
        }
    }

    /**
     * Each branch casts the item and the holder to the kinds its viewType implies; a list holding
     * another kind fails with a ClassCastException.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        switch (this.viewType) {
            case 0: {
                Category category = (Category) this.items.get(position);
                ImageItemHolder imageItemHolder = (ImageItemHolder) baseHolder;
                imageItemHolder.textView.setText(category.getCategoryName());
                // Glide shows placeholder_image while loading and on failure;
                // DiskCacheStrategy.NONE keeps nothing in the disk cache, so an image no longer in
                // memory is loaded from its path again.
                Glide.with((Context) this.context).load(category.getImagePath()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageItemHolder.imageView);
                Animation loadAnimation = AnimationUtils.loadAnimation((Context) this.context, R.anim.fade_in);
                imageItemHolder.textView.startAnimation(loadAnimation);
                return;
            }
            case 1: {
                Category category2 = (Category) this.items.get(position);
                AnimatedItemHolder animatedItemHolder = (AnimatedItemHolder) baseHolder;
                animatedItemHolder.textView.setText(category2.getCategoryName());
                // The badge colour cycles through four colours by position, e.g. position 5 gives
                // 5 % 4 = 1, the blue one, and position 8 gives 0, the red one.
                animatedItemHolder.badgeImage.setBackgroundResource(new int[]{R.color.bg_button_red_white, R.color.bg_button_blue_white, R.color.bg_button_green_white, R.color.bg_button_orange_white}[position % 4]);
                MainActivity mainActivity = (MainActivity) this.context;
                // The icon is found by resource name, e.g. position 3 looks up drawable
                // header_icon3; getIdentifier returns 0 when no such drawable exists, so every
                // shown position needs a matching icon.
                animatedItemHolder.imageView.setImageResource(mainActivity.getResources().getIdentifier("drawable/header_icon" + position, "drawable", mainActivity.getPackageName()));
                Animation loadAnimation2 = AnimationUtils.loadAnimation(mainActivity, R.anim.fade_in);
                animatedItemHolder.textView.startAnimation(loadAnimation2);
                // The Lottie animation plays only for types whose id appears in
                // MainActivity.headerIconAnimationIds.
                if (MainActivity.headerIconAnimationIds.contains(String.valueOf(category2.getTypeId()))) {
                    LottieAnimationView animationView = animatedItemHolder.animationView;
                    animationView.playAnimation();
                }
                return;
            }
            case 2: {
                OnlinePhotoHolder onlinePhotoHolder = (OnlinePhotoHolder) baseHolder;
                OnlinePhoto onlinePhoto = (OnlinePhoto) this.items.get(position);
                try {
                    // The thumbnail is loaded without disk caching and cropped to fill the view,
                    // with bg_input_search shown on failure; the name is set after the load
                    // starts, so an exception from Glide also leaves the name unset.
                    Glide.with((OnlinePhotosListActivity) this.activity).load(onlinePhoto.getThumbnailUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().error(R.drawable.bg_input_search).into(onlinePhotoHolder.imageView);
                    String name = onlinePhoto.getName();
                    onlinePhotoHolder.textView.setText(name);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                return;
            }
            default: {
                AppPromoHolder holder = (AppPromoHolder) baseHolder;
                AppPromo promo = (AppPromo) this.items.get(position);
                // Name, description and rating are set before the try block, so they show even if
                // the icon fails.
                holder.titleView.setText(promo.getName());
                holder.descriptionView.setText(promo.getDescription());
                holder.ratingView.setText(promo.getRating());
                try {
                    String iconUrl = promo.getIconUrl();
                    // The promo icon path is resolved through Firebase Storage. The context must be
                    // a MainActivity; activity holds the click listener here.
                    com.google.firebase.storage.StorageReference iconRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child(iconUrl);
                    // A failure in building the storage reference or starting the load is logged,
                    // and the icon view is left as it was.
                    Glide.with((MainActivity) this.context).load(iconRef).placeholder(R.drawable.icon_app).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.iconView);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                return;
            }
        }
    }

    /**
     * Each case must create the holder class that onBindViewHolder casts to for the same viewType.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        switch (this.viewType) {
            case 0:
                // Each holder receives this adapter so its click handler can reach items and the
                // click target at tap time.
                return new ImageItemHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_image_item, viewGroup, false));
            case 1:
                return new AnimatedItemHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_animated_item, viewGroup, false));
            case 2:
                return new OnlinePhotoHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_online_photo_item_layout, viewGroup, false));
            default:
                return new AppPromoHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_app_promo_item, viewGroup, false));
        }
    }
}
