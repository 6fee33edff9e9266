/*
 * Calls SplashScreenActivity.proceedToMain with DB_LOCAL_COPY and true, which moves the splash
 * screen on to its next step; an exception is logged instead of escaping the posted runnable.
 */
package tasks;

import com.galnonia.psychologicalfactsmulti.activities.SplashScreenActivity;

import app.ads.AppUtils;

/**
 * Runs after the splash delay when the database is already on the device (kind 17): goes on to
 * MainActivity with the local copy as a success.
 */
public final class ProceedTask implements Runnable {
    public final int kind;
    public final SplashScreenActivity activity;

    public ProceedTask(int kind, SplashScreenActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.proceedToMain("DB_LOCAL_COPY", true);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
