/*
 * Adapter for a ViewPager2 that binds each IntroSlide's image resource, title and description to a
 * page inflated from single_intro_slide.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.IntroSlide;

import java.util.ArrayList;
import java.util.List;

import app.ads.AppUtils;
import app.util.ViewUtils;

/**
 * The pages of IntroActivity's ViewPager2: one page per slide, with its image, title and
 * description. The list order is the page order.
 */
public final class IntroPagerAdapter extends RecyclerView.Adapter<IntroPagerAdapter.SlideHolder> {
    /**
     * Kept as given, not copied. The constructor takes an ArrayList, but only List methods are
     * used on it.
     */
    public final List<IntroSlide> slides;

    public IntroPagerAdapter(ArrayList<IntroSlide> slides) {
        this.slides = slides;
    }

    @Override
    public int getItemCount() {
        // A null list gives no pages.
        return slides == null ? 0 : slides.size();
    }

    @Override
    public SlideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlideHolder(ViewUtils.inflate(parent, R.layout.single_intro_slide, parent, false));
    }

    @Override
    public void onBindViewHolder(SlideHolder holder, int position) {
        try {
            IntroSlide slide = slides.get(position);
            // slide.image is a drawable resource id, so setImageResource decodes it on the main
            // thread.
            holder.imageView.setImageResource(slide.image);
            holder.titleView.setText(slide.title);
            holder.descriptionView.setText(slide.description);
        } catch (Exception e) {
            // A slide that fails to bind is logged, and its page keeps whatever the recycled
            // holder showed before.
            AppUtils.logException(e);
        }
    }

    /**
     * Looks up the three views once per holder, so rebinding does no searching.
     */
    public static final class SlideHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView descriptionView;

        public SlideHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.intro_slide_image);
            titleView = view.findViewById(R.id.intro_slide_title);
            descriptionView = view.findViewById(R.id.intro_slide_description);
        }
    }
}
