/*
 * Wraps one of four MainActivity startup jobs in a Runnable, with mode choosing the job. Mode 0
 * schedules daily alarms and mode 1 starts a background "db" config fetch. Mode 2 configures and
 * fetches Firebase Remote Config, and any other mode fills the article list. Modes 0 to 2 catch
 * and log exceptions, while the default mode lets them escape run().
 */
package app.ui.actions;

import android.content.Context;

import app.ads.AppUtils;
import app.ads.AppConfig;
import app.bridge.ConfigUpdateHandler;

import actions.MainResultCallback;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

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

                try {
                    this.activity.scheduleDailyAlarms();
                } catch (Exception e) {
                    // The logging call is itself guarded, so even an exception thrown while
                    // logging is logged again and never leaves run().
                    try {
                        AppUtils.logException(e);
                    } catch (Exception e1) {
                        AppUtils.logException(e1);
                    }
                }

                break;
            case 1:
                try {
                    Context context = this.activity.getApplicationContext();
                    // The result of the "db" fetch goes to MainResultCallback mode 4, bound to this
                    // activity.
                    AppConfig.fetchInBackground(new MainResultCallback(this.activity,4), context, "db");
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            case 2:
                try {
                    MainActivity mainActivity = this.activity;
                    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                    FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
                    // Minimum fetch interval in seconds
                    settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
                    FirebaseRemoteConfigSettings settings = settingsBuilder.build();
                    remoteConfig.setConfigSettingsAsync(settings);
                    // Registering with the activity makes the listener activity-scoped: Tasks
                    // drops it when the activity stops, so ConfigUpdateHandler (mode 2) only runs
                    // while MainActivity is still in the foreground.
                    remoteConfig.fetchAndActivate().addOnCompleteListener(mainActivity, new ConfigUpdateHandler(mainActivity,2, remoteConfig));

                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            default:
                // Unlike the other modes, this has no try/catch, so an exception from
                // populateArticleList reaches whoever runs this Runnable.
                this.activity.populateArticleList();
                break;
        }


    }
}
