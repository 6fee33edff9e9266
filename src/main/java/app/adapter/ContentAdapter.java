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
import app.listeners.X_2;
import app.listeners.x_2;

/**
 * One adapter serving three row layouts chosen by viewType. Type 0 shows SubCategory items, and
 * type 1 and every other value show Category items.
 */
public final class ContentAdapter extends x_2 {
    public final int viewType;
    public Context context;
    public ArrayList items;
    public Object listener;
    public String suffix;

    /**
     * This constructor sets neither items nor context. Both must be assigned before the list is
     * shown, because a() and f() use them without a null check.
     */
    public ContentAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Always uses viewType 2, which goes to the default branch. Each row label is the category
     * name followed by the suffix_quotes string.
     */
    public ContentAdapter(Context context, ArrayList arrayList) {
        this.viewType = 2;
        this.suffix = "";
        this.items = arrayList;
        this.context = context;
        this.suffix = context.getResources().getString(R.string.suffix_quotes);
    }

    @Override
    public final int a() {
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
    public final void f(X_2 baseHolder, int position) {
        switch (this.viewType) {
            case 0:
                // Type 0 requires the context to be a CategoryListActivity, or this cast throws.
                CategoryListActivity categoryListActivity = (CategoryListActivity) this.context;
                SubCategory subCategory = (SubCategory) this.items.get(position);
                // A null name skips setting the text, so the holder keeps whatever the view
                // already showed.
                if (subCategory.getCategoryName() != null) {
                    ((CategoryHolder) baseHolder).textView.setText(subCategory.getCategoryName() + " " + this.suffix);
                }
                G1.a_2 options = new G1.g_2();
                options.u(y1.m_2.b, new y1.t_2(), true);
                options.f(r1.j_2.c);
                // Type 0 picks its background by category id, while types 1 and 2 use the type id.
                com.bumptech.glide.b_2.f(categoryListActivity).p(AppUtils.loadCategoryBackground(categoryListActivity, subCategory.getCategoryId())).I_4(options).O(((CategoryHolder) baseHolder).imageView);
                return;
            case 1:
                Category category = (Category) this.items.get(position);
                TypeHolder typeHolder = (TypeHolder) baseHolder;
                typeHolder.textView.setText(category.getCategoryName() + " " + this.suffix);
                G1.a_2 options2 = new G1.g_2();
                options2.u(y1.m_2.b, new y1.t_2(), true);
                options2.f(r1.j_2.c);
                // Type 1 requires the context to be a MainActivity.
                MainActivity mainActivity = (MainActivity) this.context;
                com.bumptech.glide.b_2.f(mainActivity).p(AppUtils.loadCategoryBackground(mainActivity, category.getTypeId())).I_4(options2).O(typeHolder.imageView);
                Animation loadAnimation = AnimationUtils.loadAnimation(mainActivity, R.anim.fade_in);
                typeHolder.textView.startAnimation(loadAnimation);
                return;
            default:
                Category category2 = (Category) this.items.get(position);
                SimpleTypeHolder simpleTypeHolder = (SimpleTypeHolder) baseHolder;
                simpleTypeHolder.textView.setText(category2.getCategoryName() + " " + this.suffix);
                G1.a_2 options3 = new G1.g_2();
                options3.u(y1.m_2.b, new y1.t_2(), true);
                options3.f(r1.j_2.c);
                // Only the default layout sets R.drawable.fallback_image. Its context may be any
                // Context.
                com.bumptech.glide.b_2.f(this.context).p(AppUtils.loadCategoryBackground(this.context, category2.getTypeId())).i(R.drawable.fallback_image).I_4(options3).O(simpleTypeHolder.imageView);
                Animation loadAnimation2 = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
                simpleTypeHolder.textView.startAnimation(loadAnimation2);
                return;
        }
    }

    @Override
    public final X_2 g(ViewGroup viewGroup, int position) {
        switch (this.viewType) {
            case 0:
                // Each viewType inflates its own layout, and f() casts the holder to the matching
                // class. These two switches must stay paired.
                return new CategoryHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_category_item, viewGroup, false));
            case 1:
                return new TypeHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_item_type, viewGroup, false));
            default:
                return new SimpleTypeHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_simple_type_item, viewGroup, false));
        }
    }
}
