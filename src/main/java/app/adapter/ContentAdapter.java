/*
 * Backs a RecyclerView whose whole list uses one of three row layouts, chosen by the fixed
 * viewType rather than per item. onCreateViewHolder inflates the layout for that viewType and
 * onBindViewHolder fills it from items: sub-categories for 0, categories for 1 and for any other
 * value, each shown as its name followed by suffix, with a background image loaded through Glide.
 * The context field is cast to CategoryListActivity for 0 and to MainActivity for 1, and
 * TypeHolder reads listener as the MainActivity to notify on a tap.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.CategoryListActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.Category;
import com.galnonia.psychologicalfactsmulti.models.SubCategory;

import java.util.ArrayList;

import app.ads.AppUtils;
import app.util.ViewUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed for the adapter's life; every method switches on it instead of on the per-position
     * type argument.
     */
    public final int viewType;
    public Context context;
    public ArrayList items;
    /**
     * Read by TypeHolder and cast to MainActivity; a null value makes its taps do nothing.
     */
    public Object listener;
    public String suffix;

    /**
     * This constructor sets neither items nor context. Both must be assigned before the list is
     * shown, because getItemCount() and onBindViewHolder() use them without a null check.
     */
    public ContentAdapter(int viewType) {
        this.viewType = viewType;
    }

    public ContentAdapter(Context context, ArrayList items) {
        // This constructor always selects the default branch of each switch, the simple type row.
        this.viewType = 2;
        this.suffix = "";
        this.items = items;
        this.context = context;
        // The suffix is appended after a space to every row's name when binding.
        this.suffix = context.getResources().getString(R.string.suffix_quotes);
    }

    @Override
    public final int getItemCount() {
        // All three branches return the same size, so the count depends only on items.
        switch (this.viewType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        switch (this.viewType) {
            case 0:
                CategoryListActivity categoryListActivity = (CategoryListActivity) this.context;
                SubCategory subCategory = (SubCategory) this.items.get(position);
                // A null name clears the text, so a reused holder shows no earlier row's name.
                if (subCategory.getCategoryName() != null) {
                    ((CategoryHolder) baseHolder).textView.setText(subCategory.getCategoryName() + " " + this.suffix);
                } else {
                    ((CategoryHolder) baseHolder).textView.setText("");
                }
                // centerInside scales the image down to fit the view without cropping, and
                // AUTOMATIC lets Glide choose which forms to keep in its disk cache.
                RequestOptions options = new RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // The id from getCategoryId selects the background through
                // AppUtils.loadCategoryBackground, whose result Glide loads as its source.
                Glide.with(categoryListActivity).load(AppUtils.loadCategoryBackground(categoryListActivity, subCategory.getCategoryId())).apply(options).into(((CategoryHolder) baseHolder).imageView);
                return;
            case 1:
                Category category = (Category) this.items.get(position);
                TypeHolder typeHolder = (TypeHolder) baseHolder;
                typeHolder.textView.setText(category.getCategoryName() + " " + this.suffix);
                RequestOptions options2 = new RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                MainActivity mainActivity = (MainActivity) this.context;
                Glide.with(mainActivity).load(AppUtils.loadCategoryBackground(mainActivity, category.getTypeId())).apply(options2).into(typeHolder.imageView);
                // The fade-in runs on every bind, including when a recycled row scrolls back in.
                Animation loadAnimation = AnimationUtils.loadAnimation(mainActivity, R.anim.fade_in);
                typeHolder.textView.startAnimation(loadAnimation);
                return;
            default:
                Category category2 = (Category) this.items.get(position);
                SimpleTypeHolder simpleTypeHolder = (SimpleTypeHolder) baseHolder;
                simpleTypeHolder.textView.setText(category2.getCategoryName() + " " + this.suffix);
                RequestOptions options3 = new RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // Only this branch sets a placeholder, so its image view shows fallback_image
                // while the load is pending.
                Glide.with(this.context).load(AppUtils.loadCategoryBackground(this.context, category2.getTypeId())).placeholder(R.drawable.fallback_image).apply(options3).into(simpleTypeHolder.imageView);
                Animation loadAnimation2 = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
                simpleTypeHolder.textView.startAnimation(loadAnimation2);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        switch (this.viewType) {
            case 0:
                // Each viewType inflates its own layout, and onBindViewHolder casts the holder to
                // the matching class. These two switches must stay paired.
                return new CategoryHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_category_item, viewGroup, false));
            case 1:
                return new TypeHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_item_type, viewGroup, false));
            default:
                // Any viewType other than 0 and 1 falls here, matching the default branch of
                // onBindViewHolder.
                return new SimpleTypeHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_simple_type_item, viewGroup, false));
        }
    }
}
