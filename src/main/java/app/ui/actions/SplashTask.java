/*
 * Runs splash screen steps chosen by mode. Mode 0 starts a background fetch of the "db" config
 * with the application context and hands its result to ResultHandler mode 2. If starting the fetch
 * throws, the splash goes on at once with proceedToMain("DB_LOCAL_COPY", false). Any other mode
 * shows the loading dialog with an empty message.
 */
package app.ui.actions;

import android.content.Context;

import app.ads.AppUtils;
import app.ads.AppConfig;
import app.notify.ResultHandler;

import com.galnonia.psychologicalfactsmulti.activities.SplashScreenActivity;

public final class SplashTask implements Runnable {
    public final int mode;
    public final SplashScreenActivity activity;

    public SplashTask(SplashScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SplashScreenActivity splashActivity = activity;
                try {
                    Context appContext = splashActivity.getApplicationContext();
                    AppConfig.fetchInBackground(
                            new ResultHandler(2, splashActivity),
                            appContext, "db"
                    );
                } catch (Exception e) {
                    AppUtils.logException(e);
                    // This fallback covers only an exception thrown while starting the fetch, not
                    // a fetch that fails later on.
                    splashActivity.proceedToMain("DB_LOCAL_COPY", false);
                }
                break;
            }
            default: {
                AppUtils.showProgressDialog(activity.activityRef,
                        activity.loadingDialog, false,
                        "");
                break;
            }
        }
    }
}
