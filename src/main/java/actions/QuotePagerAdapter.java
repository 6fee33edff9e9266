package actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
 * MainActivity.detailImageList. Each page is an image view (R.id.ImageViewImageView1) in a frame
 * tagged "View" plus the position, which reloadImage uses to find the visible page.
 */
public final class QuotePagerAdapter extends PagerAdapter {
    public final DetailQuoteImageActivity activity;

    public QuotePagerAdapter(DetailQuoteImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return MainActivity.detailImageList == null ? 0 : MainActivity.detailImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(activity);
        page.setTag("View" + position);
        AppCompatImageView imageView = new AppCompatImageView(activity);
        imageView.setId(R.id.ImageViewImageView1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            Quote quote = MainActivity.detailImageList.get(position);
            Glide.with(activity)
                    .load(AppUtils.buildUrl(quote.getP()))
                    .placeholder(R.drawable.large_default_pic_bg)
                    .error(R.drawable.default_pic_bg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
