/*
 * Supplies the pages of a ViewPager and removes them in destroyItem. Each page is inflated, tagged
 * by its position, given its quote image through Glide from the URL that AppUtils.buildUrl makes
 * from the quote's P value, and added to the container. The page count reads MainActivity's static
 * detailImageList on every call, so the list must be set before the pager is attached, and
 * notifyDataSetChanged is needed when it changes.
 */
package actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailQuoteImageActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.Quote;

import app.ads.AppUtils;

/**
 * Pages of DetailQuoteImageActivity: one full-screen picture per quote in
 * MainActivity.detailImageList. Each page (single_detail_pic_item) is tagged "View" plus the
 * position, which reloadImage uses to find the visible page's R.id.ImageViewImageView1.
 */
public final class QuotePagerAdapter extends PagerAdapter {
    public final DetailQuoteImageActivity activity;

    public QuotePagerAdapter(DetailQuoteImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return MainActivity.detailImageList == null ? 0 : MainActivity.detailImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // below.
        View page = LayoutInflater.from(activity).inflate(R.layout.single_detail_pic_item, container, false);
        // For example, position 3 gets the tag "View3".
        page.setTag("View" + position);
        AppCompatImageView imageView = page.findViewById(R.id.ImageViewImageView1);
        try {
            Quote quote = MainActivity.detailImageList.get(position);
            Glide.with(activity)
                    .load(AppUtils.buildUrl(quote.getP()))
                    .placeholder(R.drawable.large_default_pic_bg)
                    .error(R.drawable.default_pic_bg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
            // A missing quote or a failed request is logged, and the page still goes ahead with an
            // empty image view.
            AppUtils.logException(e);
        }
        // Added even when the image request failed, so the pager always gets a view for the
        // position.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
