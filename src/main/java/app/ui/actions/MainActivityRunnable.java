package app.ui.actions;

import android.content.Context;

import app.ads.AppUtils;
import app.ads.AssetLoader;
import app.bridge.ConfigUpdateHandler;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import l2.H0_2;

/**
 * One Runnable serving four jobs chosen by mode: 0 schedules alarms, 1 fetches "db", 2 sets up
 * remote config, and any other value fills the article list.
 */
public final class MainActivityRunnable implements Runnable {
    public final int mode;

    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                boolean shouldShowRatingPrompt2 = MainActivity.shouldShowRatingPrompt;

                try {
                    this.activity.scheduleDailyAlarms();
                } catch (Exception e) {
                    // If logging itself throws, it is logged once more. A second failure inside
                    // that call escapes run().
                    try {
                        AppUtils.logException(e);
                    } catch (Exception e1) {
                        AppUtils.logException(e1);
                    }
                }

                break;
            case 1:
                boolean shouldShowRatingPrompt1 = MainActivity.shouldShowRatingPrompt;
                try {
                    Context context = this.activity.getApplicationContext();
                    MainActivity mainActivity = this.activity;
                    // The result of the "db" fetch goes to ActivityHolder mode 4, bound to this
                    // activity.
                    AssetLoader.fetchInBackground(new ActivityHolder(mainActivity,4), context, "db");
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            case 2:
                boolean shouldShowRatingPrompt = MainActivity.shouldShowRatingPrompt;
                try {
                    MainActivity mainActivity = this.activity;
                    b5.c_2 remoteConfig = ((b5.j_2) U3.i_2.d().c(b5.j_2.class)).c();
                    H4.v_2 settingsBuilder = new H4.v_2();
                    int[] intervals = c5.i_2.j;
                    // Minimum fetch interval in seconds
                    settingsBuilder.u = 3600L;
                    H4.v_2 settings = new H4.v_2();
                    // The interval is copied into a fresh settings object, and that object is the
                    // one handed on.
                    settings.u = settingsBuilder.u;
                    H0_2.e(remoteConfig.c, new N0.A_2(remoteConfig, 3, settings));
                    remoteConfig.f();
                    // The listener is tied to mainActivity, so updates arrive only while that
                    // activity is the registered one.
                    remoteConfig.a().c(mainActivity, new ConfigUpdateHandler(mainActivity,2, remoteConfig));

                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            default:
                boolean shouldShowRatingPrompt3 = MainActivity.shouldShowRatingPrompt;
                this.activity.populateArticleList();
                break;
        }


    }
}
