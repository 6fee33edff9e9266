/*
 * One listener class serves several main-screen buttons; the mode given at construction picks the
 * branch in onClick, and every tap vibrates first. Each branch reads shared MainActivity state
 * (currentStory, updateDialog, analytics, screenName), so those fields must be set before the
 * button can be tapped. Analytics events are logged after the action. Any exception, for example
 * from a null currentStory, is logged instead of thrown.
 */
package actions;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import app.ads.AppUtils;

/**
 * Taps on the main screen's buttons. The mode picks the button: 0 the story card (opens the story
 * in DetailActivity), 7 the notification card's button (asks for the notification permission,
 * request code 111), 15 "later" and 17 the close icon of the update dialog (close it), 16
 * "update now" (opens the app's store page).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Any mode other than 0, 7 and 16 takes the default branch, which logs LATER for 15 and CLOSE
     * for everything else.
     */
    public final int mode;

    public ButtonClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.vibrateMedium(activity);
            switch (mode) {
                case 0: {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    // The story card always opens at position 0. The remaining extras copy the
                    // current story's fields, with the id sent as a String built by
                    // String.valueOf.
                    intent.putExtra("STORY_POS", 0);
                    intent.putExtra("STORY_DESCRIPTION", activity.currentStory.getDescription());
                    intent.putExtra("STORY_ID", String.valueOf(activity.currentStory.getId()));
                    intent.putExtra("STORY_READ", activity.currentStory.getRead());
                    intent.putExtra("STORY_FAVOURITE", activity.currentStory.getFavourite());
                    intent.putExtra("FROM", activity.screenName);
                    activity.startActivity(intent);
                    AppUtils.logActivityEvent(activity.analytics, activity.screenName, "DASHBOARD", "TODAY_STORY");
                    break;
                }
                case 7: {
                    // The permission exists from API 33; below that the settings screen is the way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // This is the same request code 111 that QuotePreviewActivity uses for
                        // storage. Each activity only gets the results of its own requests.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 111);
                    } else {
                        AppUtils.openNotificationSettings(activity);
                    }
                    break;
                }
                case 16: {
                    // The dialog is dismissed before the store opens, so it is already gone when
                    // the user comes back.
                    AppUtils.dismissSafely(activity.updateDialog);
                    AppUtils.openPlayStore(activity, activity.getPackageName());
                    AppUtils.logActivityEvent(activity.analytics, activity.screenName, "UPDATE_APP", "UPDATE_NOW");
                    break;
                }
                default: {
                    AppUtils.dismissSafely(activity.updateDialog);
                    // Example: mode 15 logs LATER; mode 17, or any unlisted mode, logs CLOSE.
                    AppUtils.logActivityEvent(activity.analytics, activity.screenName, "UPDATE_APP", mode == 15 ? "LATER" : "CLOSE");
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
