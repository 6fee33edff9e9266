/*
 * Each instance performs one setup step as a Runnable, so the two modes are scheduled as separate
 * tasks. Exceptions are logged and not rethrown, so a failed step leaves the flag or stored value
 * as it was.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Ad setup run off the main thread; {@code mode} picks the step: 0 initialises the Mobile Ads SDK
 * and marks {@link AdManager#initialized}, 1 stores whether the consent information allows ad
 * requests (KEY_CAN_REQUEST_ADS, read at the next start).
 */
public final class AdInitTask implements Runnable {
    public final Context context;
    public final int mode;

    public AdInitTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            switch (mode) {
                case 0:
                    // initialized becomes true only when the SDK calls back with its status, not
                    // when initialize returns. Code that checks it sees false while setup is still
                    // running.
                    MobileAds.initialize(context, status -> AdManager.initialized = true);
                    return;
                default:
                    // Any mode other than 0 takes this branch. The result is written through
                    // FavouriteStore so it survives the process.
                    boolean canRequestAds = UserMessagingPlatform.getConsentInformation(context).canRequestAds();
                    FavouriteStore.getInstance(context).putBoolean("KEY_CAN_REQUEST_ADS", canRequestAds);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
