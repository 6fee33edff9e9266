/*
 * Routes each click on the quote preview screen to one action, chosen by the kind fixed at
 * construction. Kinds 1 to 3 all take down the activity's permission dialog first, so it never
 * stays over the settings page or the system permission prompt. Any exception is logged and
 * swallowed, so a click never throws out of onClick.
 */
package actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;

import app.ads.AppUtils;

/**
 * Clicks on QuotePreviewActivity. Kind 0 is the toolbar's navigation (back). Kinds 1 to 3 are the
 * storage-permission dialog: 1 opens the app's settings page and marks pendingPermissionCheck,
 * so onResume rechecks the permissions and retries the save; 2 asks for the permissions again
 * (request 111); 3 closes the dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final QuotePreviewActivity activity;
    /**
     * Chosen once by the creator. Any value other than 0, 1 and 2 falls to the default branch,
     * which only closes the dialog.
     */
    public final int kind;

    public ActionClickListener(QuotePreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (kind) {
                case 0:
                    activity.onBackPressed();
                    return;
                case 1: {
                    AppUtils.dismissSafely(activity.permissionDialog);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" URI makes the settings intent open this app's own details
                    // page rather than the general app list.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // The flag is set before startActivity, so it is already in place when the
                    // activity resumes from the settings page.
                    activity.pendingPermissionCheck = true;
                    activity.startActivity(intent);
                    return;
                }
                case 2: {
                    AppUtils.dismissSafely(activity.permissionDialog);
                    // On API 33 and up the request passes AppUtils.NO_PERMISSIONS in place of
                    // STORAGE_PERMISSIONS.
                    String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            AppUtils.NO_PERMISSIONS : AppUtils.STORAGE_PERMISSIONS;
                    activity.requestPermissions(permissions, 111);
                    return;
                }
                default:
                    AppUtils.dismissSafely(activity.permissionDialog);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
