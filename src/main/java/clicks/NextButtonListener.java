/*
 * A click listener for the intro's Next button. It compares the ViewPager's position with the
 * adapter's slide count to decide whether to page on, ask for a permission or call
 * finishOnboarding.
 */
package clicks;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnonia.psychologicalfactsmulti.activities.IntroActivity;

import app.ads.AppUtils;

/**
 * The intro's Next / Start button (kind 4). Before the last slide it turns to the next page. On the
 * last slide it asks for the notification permission (request 111, Android 13 and later, when not
 * yet granted), whose answer finishes the onboarding; otherwise it finishes the onboarding at once.
 */
public final class NextButtonListener implements View.OnClickListener {
    public final int kind;
    public final IntroActivity activity;

    public NextButtonListener(int kind, IntroActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            int current = activity.viewPager.getCurrentItem();
            // With three slides, positions 0 and 1 advance and position 2 is the last slide.
            if (current < activity.adapter.slides.size() - 1) {
                activity.viewPager.setCurrentItem(current + 1);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so this click returns without finishing onboarding.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 111);
            } else {
                activity.finishOnboarding();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
