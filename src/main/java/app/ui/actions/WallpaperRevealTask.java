/*
 * Reveals the wallpaper list, dismisses its progress dialog, then draws attention to one of the
 * two source buttons with a repeated pulse animation.
 */
package app.ui.actions;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.button.MaterialButton;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.WallpaperActivity;

import app.ads.AppUtils;

public final class WallpaperRevealTask implements Runnable {
    public final WallpaperActivity activity;

    public WallpaperRevealTask(WallpaperActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.recyclerView.setVisibility(View.VISIBLE);
        AppUtils.dismissSafely(activity.progressDialog);
        // The button alternates with MainActivity.launchCount. An even count such as 4 pulses
        // unsplashButton, and an odd count such as 5 pulses pixabayButton. A negative odd count
        // gives -1 from %, which is not 0, so it also picks pixabayButton.
        MaterialButton viewToPulsate = (MainActivity.launchCount % 2 == 0) ? activity.unsplashButton : activity.pixabayButton;
        YoYo.with(Techniques.Pulse)
                .duration(1500)
                .repeat(5)
                .playOn(viewToPulsate);
    }
}
