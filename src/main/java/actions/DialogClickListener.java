/*
 * A single View.OnClickListener shared by several MainActivity dialogs. It holds the dialog it
 * belongs to, so each branch can dismiss it after its action. Modes with no branch of their own
 * (1, 5 and any other) just close the dialog. The store targets come from the static
 * MainActivity.moreAppsList and from the exitBannerPackage field.
 */
package actions;

import android.app.Dialog;
import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.AppPromo;

import app.ads.AppUtils;

/**
 * Buttons of the main screen's dialogs. The mode picks the button: 0 "Play Store" of the
 * trending-apps dialog (opens the top app's store page), 1 its cancel button, 2 "retry" of the
 * no-network dialog, 3 the exit dialog's app banner (opens that app's store page), 4 "exit"
 * (closes the app), 5 "stay".
 */
public final class DialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final int mode;

    public DialogClickListener(MainActivity activity, Dialog dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (mode) {
                case 0: {
                    AppUtils.vibrateMedium(activity);
                    // This guards against a null or empty list. The event is still logged and the
                    // dialog still closes; only the store page is skipped.
                    if (MainActivity.moreAppsList != null && MainActivity.moreAppsList.size() > 0) {
                        // The list is raw, so its first element is cast to AppPromo.
                        AppUtils.openPlayStore(activity, ((AppPromo) MainActivity.moreAppsList.get(0)).packageName);
                    }
                    AppUtils.logActivityEvent(activity.analytics, activity.screenName, "TRENDING_APP", "PLAY_STORE");
                    dialog.dismiss();
                    break;
                }
                case 2: {
                    // The retry closes the dialog itself once the network is back.
                    MainActivity.retryAfterNoNetwork(activity, "RETRY");
                    break;
                }
                case 3: {
                    AppUtils.vibrateMedium(activity);
                    // Without a package name the click is still logged. Concatenation with a null
                    // exitBannerAppName gives CLICK_null.
                    if (activity.exitBannerPackage != null) {
                        AppUtils.openPlayStore(activity, activity.exitBannerPackage);
                    }
                    AppUtils.logActivityEvent(activity.analytics, activity.screenName, "EXIT_BANNER_APP", "CLICK_" + activity.exitBannerAppName);
                    dialog.dismiss();
                    break;
                }
                case 4: {
                    // The dialog is dismissed before finish so it does not outlive its window.
                    dialog.dismiss();
                    activity.finish();
                    break;
                }
                default: {
                    // Modes 1 and 5: the dialog closes and the user stays.
                    dialog.dismiss();
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
