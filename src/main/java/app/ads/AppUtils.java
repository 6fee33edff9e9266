/*
 * Static helpers for an Android app: they launch system screens (store page, mail, settings, share
 * sheet, links), build dialogs, snackbars, animations and vibrations, pick random id lists, build
 * asset URLs from configured or backup hosts, format text, times and HTML, and check network and
 * activity state. Nearly every helper catches its own exceptions and passes them to logException,
 * so a failure becomes a log line and a default return value rather than a crash. The rating
 * prompt is coordinated through MainActivity's static shouldShowRatingPrompt flag:
 * maybeShowRatingDialog acts only while the flag is true, and showRatingDialog clears it once the
 * dialog is shown. The URL helpers read AppConfig fields each time they are called, so changes to
 * that config take effect on the next call.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import tasks.RatingDialogTask;
import app.notify.BackgroundTask;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Declared abstract and holds only static members, so callers use it without creating an instance.
 */
public abstract class AppUtils {

    /**
     * Static store handle shared by callers; the methods below take their own FavouriteStore
     * parameter and do not read this field.
     */
    public static FavouriteStore prefs;
    public static Dialog loadingDialog;
    /**
     * Delay in milliseconds before showRatingDialog posts its entrance animation; the field is not
     * final, so any change applies to every later dialog.
     */
    public static int delayMs = 500;

    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] NO_PERMISSIONS = new String[0];

    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Writes KEY_APP_RATING as true; a null store is ignored, and a failed write is only logged.
     */
    public static void markAppRated(FavouriteStore prefs) {
        try {
            if (prefs != null) {
                prefs.putBoolean("KEY_APP_RATING", true);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void openPlayStore(Context context, String appPackageName) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=" + appPackageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            AppUtils.logException(anfe);
            // This fallback startActivity is outside the try, so an ActivityNotFoundException here
            // reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

        }
    }

    public static void sendFeedbackEmail(Activity activity) {
        try {
            String mailto = activity.getResources().getString(R.string.contact_us_mail);
            String subject = "Feedback for " + activity.getResources().getString(R.string.app_name);
            // Several blank lines come first so the user types above the divider; the device
            // details come from android.os.Build at call time.
            String body = "\n\n\n\n----------------------------------\n" +
                    "Please keep the following information:\n" +
                    "----------------------------------" +
                    "\n Application ID: com.example.psychologicalfactsmulti" +
                    "\n App Version: 2.5" +
                    "\n OS Version: " + Build.VERSION.RELEASE +
                    "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL +
                    "\n Device Manufacturer: " + Build.MANUFACTURER;

            // This mailto: intent is never started itself; it only serves as the selector for
            // emailIntent.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this

            // ACTION_SEND carries the recipient, subject and body as extras, and the selector set
            // below limits which apps resolve it to those that handle mailto:.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
            emailIntent.setSelector(intent);
            // The chooser always shows the app picker instead of a remembered default; any
            // failure, including no matching app, is only logged.
            activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }


    public static void openNotificationSettings(Context context) {
        try {
            // The per-app notification settings screen exists only from Android 8.0 (O); older
            // versions get the app details screen, which is reached through a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // NEW_TASK lets this start from a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + context.getPackageName());
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void openUrl(Activity activity, String url) {
        try {
            // Null, empty and URLUtil-rejected strings are silently ignored, so the call does
            // nothing instead of throwing.
            if (url != null && !url.isEmpty() && URLUtil.isValidUrl(url)) {
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reads the whole stream as text and closes it; on an IOException partway through, it returns
     * the text read so far.
     */
    public static String readStreamToString(BufferedInputStream in) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new InputStreamReader(in));
            // readLine strips line terminators, so lines are joined with no separator: "a\nb"
            // comes back as "ab".
            while ((line = reader.readLine()) != null)
                buffer.append(line);
        } catch (IOException e) {
            logException(e);
        } finally {
            try {
                // Closing the reader also closes the wrapped stream, so callers must not reuse the
                // stream.
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                logException(e);
            }
        }
        return buffer.toString();
    }

    /**
     * Creates the dialog when given null and always returns it, so callers keep the returned
     * instance and pass it back on the next call to show or hide the same window.
     */
    public static Dialog showProgressDialog(Activity context, Dialog dialog, boolean isVisible, String msg) {
        try {
            if (dialog == null)
                dialog = new Dialog(context);
            if (!isVisible)
                dialog.dismiss();
            // A null msg throws here; the exception is caught, and the dialog is returned without
            // content or a show.
            if (msg.isEmpty())
                msg = context.getResources().getString(R.string.loading);
            // The layout is set again on every call, so the message text is always the one passed
            // in this time.
            dialog.setContentView(R.layout.dialog_progressbar);
            dialog.setCancelable(false);
            TextView messageText = dialog.findViewById(R.id.message_text);
            messageText.setText(msg);
            if (isVisible && !dialog.isShowing()) {
                // Showing a window for an activity that is finishing can fail, so in that case the
                // dialog is left hidden.
                if (!context.isFinishing())
                    dialog.show();
            } else {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return dialog;
    }


    public static void shareApp(Context context) {

        try {
            String subject = context.getString(R.string.app_name) + " App in town!";
            // The link is built from the running package name, so it points to the installed app's
            // own store page.
            String urlPlayStore = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

            String body = "Hi! Take a look at this amazing app " + context.getResources().getString(R.string.app_name) + "." + " It's a great app and Its free!!" +
                    " You should get it too.\n\n" + urlPlayStore;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_title)));

        } catch (Exception e) {
            AppUtils.logException(e);
        }


    }


    /**
     * Builds the rate-app dialog and attaches one listener per control; the listeners share the
     * dialog, resources and views that are passed to them.
     */
    public static void showRatingDialog(Activity activity, FavouriteStore prefs, Dialog callerDialog, FirebaseAnalytics analytics) {

        try {
            Resources resources = activity.getResources();
            // A one-element array so that RatingChangeListener and SendFeedbackClickListener share
            // one mutable value: the rating set in the bar is the one read when send is clicked,
            // and it starts at 5 stars.
            float[] starsCount = {5.0f};
            final Dialog dialog = new Dialog(activity, R.style.CustomAlertDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_rate_app);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.rate_dialog_bg);
            final String packageName = activity.getPackageName();

            final AppCompatImageView appIcon = dialog.findViewById(R.id.app_icon);
            final TextView titleText = dialog.findViewById(R.id.feedback_title_text);
            titleText.setText(resources.getString(R.string.rate_the_app));
            final TextView starsText = dialog.findViewById(R.id.stars_count_text);
            LinearLayout happyLayout = dialog.findViewById(R.id.ll_happy);
            LinearLayout neutralLayout = dialog.findViewById(R.id.ll_neutral);
            LinearLayout unhappyLayout = dialog.findViewById(R.id.ll_unhappy);
            final MaterialButton sendButton = dialog.findViewById(R.id.btn_send_feedback);
            final View cancelButton = dialog.findViewById(R.id.btn_cancel);
            final View laterButton = dialog.findViewById(R.id.btn_later);
            final View noButton = dialog.findViewById(R.id.btn_no);
            final EditText feedbackText = dialog.findViewById(R.id.et_feedback);
            RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);

            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(starsCount, appIcon, neutralLayout,
                    unhappyLayout, happyLayout, titleText, resources, starsText, sendButton,
                    activity));
            sendButton.setOnClickListener(new SendFeedbackClickListener(activity, starsCount,
                    titleText, resources, starsText, neutralLayout, unhappyLayout, happyLayout, packageName,
                    dialog, prefs, analytics));
            laterButton.setOnClickListener(new FeedbackLaterClickListener(activity, feedbackText, resources,
                    prefs, dialog, callerDialog, analytics));
            // The cancel and no buttons share one listener class and differ only in the last
            // argument, 0 or 1.
            cancelButton.setOnClickListener(new DismissRatingClickListener(activity, dialog, analytics, 0));
            noButton.setOnClickListener(new DismissRatingClickListener(activity, dialog, analytics, 1));
            // Back-press and outside-tap cancel are allowed only when the host activity's simple
            // class name is MainActivity.
            dialog.setCancelable(activity.getClass().getSimpleName().equals("MainActivity"));
            dialog.show();
            final Handler handler = new Handler();
            // The rating bar, icon and button are animated by BackgroundTask kind 2 delayMs (500 ms)
            // after show. new Handler() binds to the calling thread's Looper, so this must run on a
            // looper thread.
            handler.postDelayed(new BackgroundTask(ratingBar, appIcon, sendButton, 2), (long) delayMs);

            // The flag is cleared only after show succeeds; if anything before this throws, the
            // flag stays true and the next maybeShowRatingDialog call will try again.
            MainActivity.shouldShowRatingPrompt = false;
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void maybeShowRatingDialog(Activity activity, FavouriteStore prefs, Dialog callerDialog, FirebaseAnalytics analytics) {
        try {
            // Both the shared prompt flag and a Wi-Fi, cellular, Ethernet or Bluetooth network are
            // required; otherwise nothing happens.
            if (MainActivity.shouldShowRatingPrompt && isNetworkAvailable(activity)) {
                // From MainActivity the dialog opens at once; from any other activity, a
                // RatingDialogTask of kind 1 is posted to the calling thread's Looper and runs
                // after 1000 ms.
                if (activity.getClass().getSimpleName().equals("MainActivity"))
                    showRatingDialog(activity, prefs, callerDialog, analytics);
                else
                    new Handler().postDelayed(new RatingDialogTask(activity, prefs, callerDialog, analytics, 1), 1000);
            }
        } catch (Exception e) {
            logException(e);
        }
    }
    public static void showSnackbar(int duration, final View rootLayout, final View anchor, String text) {
        try {

            // With an anchor, the work is posted to the anchor's message queue, so it runs on the
            // UI thread after the anchor has been attached.
            if (anchor != null) {
                anchor.post(new SnackbarTask(duration, rootLayout, anchor, text));
            } else {
                // Zero and negative durations go straight to make as Snackbar length constants,
                // for example LENGTH_LONG (0) or LENGTH_SHORT (-1).
                Snackbar snackbar = Snackbar.make(rootLayout, text, duration);
                // positive values are a custom duration in milliseconds
                if (duration >= 1)
                    snackbar.setDuration(duration);
                snackbar.show();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    /**
     * The view must not be null here; unlike playFadeAnimation, this method has no null check and
     * no catch.
     */
    public static void playEntranceAnimation(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.card_entrance_right_to_left);
        view.startAnimation(animation);
    }

    public static void playFadeAnimation(Activity activity, View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
            animation.setInterpolator(new EaseInterpolator(0));
            view.startAnimation(animation);
        }
    }

    /**
     * Returns a new array that keeps the first element in place, puts headElement second and
     * shuffles the rest. For example, "c" with {a,b,c,d} gives a, c, then b and d in random order;
     * null or empty input gives an empty array.
     */
    public static String[] shuffleWithFirst(String headElement, String[] toShuffle) {
        try {
            if (toShuffle != null && toShuffle.length > 0) {
                ArrayList<String> collection = new ArrayList<String>(Arrays.asList(toShuffle));
                if (headElement != null && !headElement.isEmpty()) {
                    // Only the first match is removed, so duplicates of headElement stay in the
                    // shuffled part; a headElement that is not in the array is still inserted, so
                    // the result grows by one.
                    int headIndex = collection.indexOf(headElement);
                    if (headIndex != -1) {
                        collection.remove(headIndex);
                    }
                }

                // If headElement was the first element, the former second element becomes the
                // head: "a" with {a,b,c} gives {b,a,c}.
                String head = collection.get(0);
                collection.remove(0);

                Collections.shuffle(collection);
                collection.add(0, head);
                if (headElement != null && !headElement.isEmpty())
                    collection.add(1, headElement);
                toShuffle = collection.toArray(new String[collection.size()]);

                return toShuffle;
            } else
                return new String[]{};
        } catch (Exception e) {
            logException(e);
            // Reached, for example, when the only element equals headElement, because get(0) on
            // the emptied list throws; the original array is then returned unchanged.
            return toShuffle;
        }
    }

    public static void checkConfig() {
        try {
            int i = AppConfig.backgroundIndex;
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void vibrateMedium(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The vibrate setting defaults to on when the key has never been saved.
            boolean vibrate = prefs.getBoolean(context.getString(R.string.prefs_vibrate_prefs), true);
            if (vibrate) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // A 20 ms pulse; vibrateShort uses 5 ms. A missing vibrator service gives null,
                // and the resulting exception is logged.
                vibrator.vibrate(20);
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    public static void vibrateShort(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean vibrate = prefs.getBoolean(context.getString(R.string.prefs_vibrate_prefs), true);

            if (vibrate) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate((long) 5);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runs task on a new single-thread executor that is shut down at once, so its thread ends
     * when the task is done.
     */
    public static void runInBackground(Runnable task) {
        // Each call makes its own thread, so two tasks started one after the other may run at the
        // same time and finish in any order.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    public static void logException(Exception e) {
        // Only the message is logged, without the stack trace; an exception with no message logs
        // the text "null".
        Log.e("Psychological_Facts", "LOG_EXCEPTION Exception: " + e.getMessage());
    }

    public static String padTwoDigits(int number) {
        // Values below 10, including negatives, get a leading "0".
        if (number >= 10)
            return String.valueOf(number);
        else
            return "0" + number;
    }

    public static void logWorkRequests(Context context, String tag) {
        // get() below blocks the calling thread until the status query finishes.
        try {
            // The tag must match the one used when the work was enqueued, or the list is empty.
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
            infos.size();
            for (WorkInfo workInfo : infos) {
                workInfo.toString();
                workInfo.getOutputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a dialog that is already showing, not cancelable, with a transparent window
     * background and the custom_alert layout.
     */
    public static Dialog createNoTitleDialog(Context context) {
        Dialog dialog = new Dialog(context);
        try {
            // If the context's window token is no longer valid, the error is logged and setup
            // continues on a dialog that is not showing.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            logException(e);
        }
        // These steps run after show, so the content and background are applied to the window that
        // is already on screen.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alert);
        return dialog;
    }

    /**
     * Never returns null: null or empty input gives an empty SpannableString.
     */
    public static Spanned fromHtml(String html) {
        Spanned result = null;
        if (!TextUtils.isEmpty(html)) {
            // From Android 7.0 (N) the text goes through CompatUtils; older versions use the
            // one-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = CompatUtils.fromHtmlText(html);
            } else {
                result = Html.fromHtml(html);
            }
        } else {
            result = new SpannableString("");
        }

        return result;
    }

    /**
     * Linear search by ArticleItem id that returns the position of the first match.
     */
    public static int indexOfId(int actualId, List<ArticleItem> list) {
        try {
            if (list != null) {
                for (int i = 0, l = list.size(); i < l; i++) {
                    if (list.get(i).getId() == actualId) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }

        // A missing id, a null list or an error all return 0, the same value as a match at the
        // first position, so callers cannot tell these cases apart.
        return 0;
    }

    public static Bitmap loadCategoryBackground(Context context, int category) {
        AssetManager assetManager = context.getAssets();
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            // For example, category 3 opens "bg/category_3.jpg"; a missing asset returns null, and
            // so does data that BitmapFactory cannot decode.
            stream = assetManager.open("bg/category_" + category + ".jpg");
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            // no background for this category
        }
        return bitmap;
    }

    public static String pickRandomCategoryIds() {
        ArrayList<Integer> result = new ArrayList<>();
        try {


            // The nextInt bound below must equal this array's length (8) and the wanted count (4)
            // must not exceed it, or the loop never ends.
            int[] idsRef = {1, 21, 23, 24, 33, 30, 34, 35};
            List<Integer> selectedNumbers = new ArrayList<Integer>();
            Random rand = new Random();
            // Rejection sampling: drawn positions that were already used are skipped until four
            // distinct ones are found, so ids never repeat and their order is random, for example
            // "24,1,35,30".
            while (selectedNumbers.size() < 4) {
                int next = rand.nextInt(8);
                if (!selectedNumbers.contains(next)) {
                    selectedNumbers.add(next);
                    result.add(idsRef[next]);
                }
            }

        } catch (Exception e) {
            logException(e);
        }
        // An empty list joins to "", and the ids are joined with commas and no spaces.
        return TextUtils.join(",", result);
    }

    public static String pickRandomFactIds() {
        ArrayList<Integer> result = new ArrayList<>();
        try {


            int[] idsRef = {6, 14, 15, 17, 25, 28, 29, 31, 32};
            List<Integer> selectedNumbers = new ArrayList<Integer>();
            Random rand = new Random();
            // Asks for all nine positions out of nine, so the result is always a random ordering
            // of every id in the array.
            while (selectedNumbers.size() < 9) {
                int next = rand.nextInt(9);
                if (!selectedNumbers.contains(next)) {
                    selectedNumbers.add(next);
                    result.add(idsRef[next]);
                }
            }

        } catch (Exception e) {
            logException(e);
        }
        return TextUtils.join(",", result);
    }

    /**
     * Picks four distinct ids out of the nine, in random order, by the same drawing method as
     * pickRandomCategoryIds; the bound of 9 must track the array length.
     */
    public static String pickRandomTopicIds() {
        ArrayList<Integer> result = new ArrayList<>();
        try {
            int[] idsRef = {3, 4, 5, 8, 9, 10, 18, 24, 27};
            List<Integer> selectedNumbers = new ArrayList<Integer>();
            Random rand = new Random();
            while (selectedNumbers.size() < 4) {
                int next = rand.nextInt(9);
                if (!selectedNumbers.contains(next)) {
                    selectedNumbers.add(next);
                    result.add(idsRef[next]);
                }
            }

        } catch (Exception e) {
            logException(e);
        }
        return TextUtils.join(",", result);
    }

    /**
     * Picks four distinct ids out of the nine, in random order; the bound of 9 must track the
     * array length.
     */
    public static String pickRandomTagIds() {
        ArrayList<Integer> result = new ArrayList<>();
        try {
            int[] idsRef = {2, 7, 11, 12, 13, 16, 19, 20, 22};
            List<Integer> selectedNumbers = new ArrayList<Integer>();
            Random rand = new Random();
            while (selectedNumbers.size() < 4) {
                int next = rand.nextInt(9);
                if (!selectedNumbers.contains(next)) {
                    selectedNumbers.add(next);
                    result.add(idsRef[next]);
                }
            }

        } catch (Exception e) {
            logException(e);
        }
        return TextUtils.join(",", result);

    }

    public static String buildUrl(String path) {
        String url = "";
        // A non-empty spacesUrl takes precedence over baseUrl; the base and path are joined as
        // they are, so one of them must supply the slash, and only the ends are trimmed.
        if (!AppConfig.spacesUrl.isEmpty())
            url = new StringBuilder().append(AppConfig.spacesUrl).append(path).toString().trim();
        else
            url = new StringBuilder().append(AppConfig.baseUrl).append(path).toString().trim();
        return url;
    }

    public static String buildUrlWithBase(String path, String base) {
        String url = "";
        // Only a non-null base that is blank falls back to buildUrl. Any other base, including
        // null, is put before the path instead of an asset base.
        if (base != null && base.trim().isEmpty())
            url = AppUtils.buildUrl(path);
        else
            url = (base + path).trim();

        return url;
    }

    /**
     * The argument is used only when backup hosts are enabled; otherwise the result is always
     * AppConfig.baseUrl.
     */
    public static String pickUrl(String selectedUrl) {
        try {
            selectedUrl = AppConfig.useBackupUrls ? pickOtherUrl(selectedUrl) : AppConfig.baseUrl;
            return selectedUrl;
        } catch (Exception e) {
            selectedUrl = AppConfig.baseUrl;
        }
        return selectedUrl;
    }

    public static String pickOtherUrl(String selectedUrl) {
        try {
            List<String> urls = Arrays.asList(getBackupUrls());
            // Shuffling the fixed-size list returned by Arrays.asList is allowed because it only
            // swaps elements; the shuffle makes each call pick a random host other than
            // selectedUrl.
            Collections.shuffle(urls);
            for (String url : urls) {
                if (!url.equals(selectedUrl))
                    return url;
            }
        } catch (Exception e) {
            return AppConfig.baseUrl;
        }
        // Reached only when every listed URL equals selectedUrl.
        return "";
    }

    public static String[] getBackupUrls() {
        try {
            // Every host must keep the pattern prefix, one digit, a dot, then a four-character
            // region, because extractRegionCode slices it at fixed offsets.
            return new String[]{
                    "https://sampleassets12342.fra1." + AppConfig.cdnPrefix + "spaces.example/",
                    "https://sampleassets12343.sfo3." + AppConfig.cdnPrefix + "spaces.example/",
                    "https://sampleassets12344.sfo2." + AppConfig.cdnPrefix + "spaces.example/",
                    "https://sampleassets12345.sgp1." + AppConfig.cdnPrefix + "spaces.example/",
                    "https://sampleassets12346.blr1." + AppConfig.cdnPrefix + "spaces.example/",
                    "https://sampleassets12347.ams3." + AppConfig.cdnPrefix + "spaces.example/",
                    "https://sampleassets12348.nyc3." + AppConfig.cdnPrefix + "spaces.example/",
                    "https://sampleassets12349.syd1." + AppConfig.cdnPrefix + "spaces.example/"
            };
        } catch (Exception e) {
            return new String[]{AppConfig.baseUrl};
        }
    }

    // Returns the four characters of the region that follow the bucket prefix and its digit.
    public static String extractRegionCode(String baseUrl) {
        // Null input, or a URL without the bucket prefix, is read from AppConfig.baseUrl instead.
        try {
            if (null == baseUrl || !baseUrl.contains("sampleassets1234"))
                baseUrl = AppConfig.baseUrl;
            int firstIndex = baseUrl.indexOf("sampleassets1234");
            return baseUrl.substring(firstIndex + 18, firstIndex + 22);
        } catch (Exception e) {
            int firstIndex = AppConfig.baseUrl.indexOf("sampleassets1234");
            return AppConfig.baseUrl.substring(firstIndex + 18, firstIndex + 22);
        }
    }

    public static String encodedValue = "Z3ZhcHBzZ3ZhcHBzMTIzNA==";

    // Rounds down to a multiple of 3, offset by 15.
    public static float snapToStep(int value) {
        // Java integer division truncates toward zero: value = 7 gives 3*2+15 = 21, 0..2 give 15,
        // but value = -4 gives 3*(-1)+15 = 12.
        try {
            int snapped =  3 * (value / 3) + 15;
            return snapped;
        } catch (Exception e) {
            logException(e);
        }
        return 15;
    }

    public static String formatRate(int value) {
        try {
            // value / 10 is integer division before the float step, so 47 gives 4 then 0.4
            // ("0.4"), and 123 gives "1.2". String.format uses the default locale, so the
            // separator may be a comma.
            float tenths = value / 10;
            float rate = tenths / 10.0f;
            return String.format("%.1f", rate);
        } catch (Exception e) {
            logException(e);
            return "1.0";
        }
    }

    /**
     * Wraps HTML for a WebView: a style block with the bundled font, the size and the colors, then
     * the content with body tags added where they are missing; html must not be null, because the
     * lowercasing runs before the try.
     */
    public static String buildHtmlPage(String html, float fontSize, String uiBackground, String fontColor) {


        // Only the exact tag "<body>" counts, so content that opens with "<body class=...>" still
        // gets an extra "<body>" in front.
        boolean hasBodyStart = html.toLowerCase().contains("<body>");
        String startTag = "";
        if (!hasBodyStart) {
            startTag = "<body>";
        }

        boolean hasBodyEnd = html.toLowerCase().contains("</body");
        String endTag = "";
        if (!hasBodyEnd) {
            endTag = "</body>";
        }

        try {

            // fontSize is written as a float, so 16 appears as "16.0px"; uiBackground and
            // fontColor go in unchanged and must already be valid CSS values.
            return "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/fonts/limerock.ttf\")}body {font-family: CustomFont; text-align: justify; line-height: 25px; font-size: " + fontSize + "px; background-color: " + uiBackground + "; color: " + fontColor + ";}</style>" + startTag + html + endTag;

        } catch (Exception e) {
            logException(e);
            return !hasBodyStart + html + !hasBodyEnd;
        }


    }

    /**
     * Converts 24-hour "HH:mm" text to 12-hour text: "14:05" gives "02:05 PM", with the AM/PM
     * marker in the default locale; null or unparseable input gives "".
     */
    public static String formatTime(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        Date date = null;
        if (time != null) {
            try {
                // parse reads only the leading part of the text, so "14:05:30" is read as 14:05.
                date = inputFormat.parse(time);
            } catch (Exception e) {
                logException(e);
                return "";
            }
            return outputFormat.format(date);
        } else {
            return "";
        }
    }

    /**
     * Dismisses only a non-null dialog that is showing, and logs any exception from dismiss.
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // No active network means offline, whatever the transport.
            Network network = connectivityManager.getActiveNetwork();
            if (network == null)
                return false;

            NetworkCapabilities capabilities
                    = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                // Only the transport type is checked, not whether the network reaches the
                // internet; VPN-only and other transports count as offline.
                return capabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_BLUETOOTH);
            }
        }catch (Exception e){
            // treated as offline
        }
        return false;
    }

    /**
     * Reports whether UI work on this context still makes sense: false for null, or for an
     * Activity that is destroyed or finishing.
     */
    public static boolean isActivityAlive(Context context) {

        if (null == context)
            return false;

        try {
            if (context instanceof Activity) {
                return !((Activity) context).isDestroyed() && !((Activity) context).isFinishing();
            } else {
                // A non-Activity Context such as the Application has no lifecycle check here and
                // always counts as alive.
                return true;
            }
        } catch (Exception e) {
            logException(e);
            return false;
        }

    }

    public static void logEvent(FirebaseAnalytics analytics, final Context context, final String eventName, final Bundle bundle) {
        try {
            // A null analytics argument is replaced with the shared instance for the context, so
            // context must be non-null in that case.
            if (null == analytics)
                analytics = FirebaseAnalytics.getInstance(context);

            if (null != analytics) {
                analytics.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Logs an "EVENT" whose bundle holds the screen name under ACTIVITY plus one custom pair.
     */
    public static void logActivityEvent(FirebaseAnalytics analytics, String screenName, String key, String value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ACTIVITY", screenName);
            // A key of "ACTIVITY" overwrites the screen name that was stored just above.
            bundle.putString(key, value);
            // Unlike logEvent, there is no fallback instance here: a null analytics means nothing
            // is logged.
            if (null != analytics) {
                analytics.logEvent("EVENT", bundle);
            }
        } catch (Exception e) {
            logException(e);
        }

    }
}
