/*
 * Receives Firebase Cloud Messaging data payloads and turns each one into a notification, a
 * database write, a scheduled worker job or a stored preference, chosen by its "type" field.
 * onMessageReceived first refreshes shared state: the FavouriteStore handle, the global
 * notification switch, the analytics instance and two AppConfig flags. It then records the type in
 * lastMessageType and dispatches to one handler. Most handlers read string fields with empty or
 * fixed defaults, then gate on a per-kind preference, a repeat-id check and the 06:00–22:59 window
 * from isDaytime. Immediate display goes through the show methods or NotificationHelper, while
 * future or night-time items are handed to NotificationHelper's scheduling with the payload marked
 * by PENDING_INFO.
 */
package com.galnonia.psychologicalfactsmulti.scheduling;

import app.notify.ImageNotificationBuilder;
import app.notify.InsertionResultHandler;
import app.notify.NotificationHelper;

import app.ads.AppConfig;
import app.ads.AppUtils;
import app.ads.FavouriteStore;

import items.QuoteInsertRequest;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.executor.BackgroundExecutor;
import app.loader.ContextLoader;
import app.work.NetworkExecutor;

import db.DbTask;

import loaders.DescriptionUpdateRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.SplashScreenActivity;
import com.galnonia.psychologicalfactsmulti.activities.VideoListActivity;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.galnonia.psychologicalfactsmulti.receiver.NotificationUpdateActionReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.handlers.MultiCallback;

import receivers.NotificationDismissReceiver;


/**
 * Handlers assume onMessageReceived has already run on this instance, since prefs,
 * notificationsEnabled and analytics are only assigned there.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned on every incoming message and null until then, so handlers that write to it depend
     * on onMessageReceived having run first.
     */
    public FavouriteStore prefs = null;
    /**
     * Overwritten from the enable-notification preference (true when unset) on every message. Only
     * handleNotifyMessage and handleNewApp gate on it; elsewhere it is only copied into analytics
     * bundles as TRUE or FALSE.
     */
    public boolean notificationsEnabled = true;
    /**
     * Fetched per message and passed to AppUtils.logEvent by logAnalyticsEvent.
     */
    public FirebaseAnalytics analytics;
    /**
     * Set just before dispatch and read by handlers and show methods as the NOT_TYPE analytics
     * value. An unrecognised type leaves the previous value in place.
     */
    public String lastMessageType = "";

    /**
     * Treats hours 6 through 22 inclusive as daytime, so 06:00 and 22:59 qualify but 05:59 and
     * 23:00 do not. A null argument means the current local time, and any exception is logged and
     * reported as night (false).
     */
    public static boolean isDaytime(Calendar now) {
        try {
            if (now  == null)
                now = Calendar.getInstance();
            // HOUR_OF_DAY is the 0–23 clock, so 10 PM reads 22 regardless of any AM/PM setting.
            int hour = now.get(Calendar.HOUR_OF_DAY);
            return hour >= 6 && hour <= 22;
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // The store handle is fetched and refreshed on every message, before any handler reads or
        // writes it.
        prefs = FavouriteStore.getInstance(getApplicationContext());
        FavouriteStore.refresh();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        notificationsEnabled = sharedPreferences.getBoolean(getResources().getString(R.string.pref_enable_notification_key), true);

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Copies two stored flags into AppConfig's static fields on every message, each false when
        // unset.
        AppConfig.randomNotServerEnabled = prefs.preferences.getBoolean("KEY_RANDOM_NOT_SERVER_ENABLED", false);
        AppConfig.cdnEnabled = prefs.preferences.getBoolean("KEY_CDN_ENABLED", false);

        // Only the data payload is processed; a message whose data map is empty does nothing here.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            try {
                // A JSONObject built from the Map holds every value as a String, which is why
                // handlers compare flags like "silent" against the literal text "false" rather
                // than a boolean.
                JSONObject jsonObject = new JSONObject((data));
                // A missing type becomes empty and matches no branch, as does any unknown type, so
                // such a message is dropped without logging.
                String type = jsonObject.has("type") ? jsonObject.getString("type") : "";
                if (type.equals("APP_UPDATE")) {
                    lastMessageType = "APP_UPDATE";
                    handleAppUpdate(jsonObject);
                } else if (type.equals("APP_NOTIFY")) {
                    lastMessageType = "APP_NOTIFY";
                    handleNotifyMessage(jsonObject);
                } else if (type.equals("APP_NEW")) {
                    lastMessageType = "APP_NEW";
                    handleNewApp(jsonObject);
                } else if (type.equals("APP_NOT_UPDATE")) {
                    lastMessageType = "APP_NOT_UPDATE";
                    handleNotificationUpdate(jsonObject);
                } else if (type.equals("APP_NOT_INSERT")) {
                    lastMessageType = "APP_NOT_INSERT";
                    handleNotificationInsert(jsonObject);
                }else if (type.equals("APP_NOT_TEXT")) {
                    lastMessageType = "APP_NOT_TEXT";
                    handleTextNotification(jsonObject);
                } else if (type.equals("APP_NOT_IMAGE")) {
                    lastMessageType = "APP_NOT_IMAGE";
                    handleImageNotification(jsonObject);
                }else if (type.equals("NEW_ARTICLE")) {
                    lastMessageType = "NEW_ARTICLE";
                    handleNewArticle(jsonObject);
                } else if (type.equals("NEW_VIDEO")) {
                    lastMessageType = "NEW_VIDEO";
                    handleNewVideo(jsonObject);
                }
            } catch (JSONException e) {
                AppUtils.logException(e);
            } catch (Exception e) {
                // Runtime failures that escape a handler end here and are logged, so the payload
                // is dropped instead of crashing the service. Examples are NumberFormatException
                // from parsing id, catId or appVersion.
                AppUtils.logException(e);
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The refreshed registration token is only evaluated, not stored or forwarded by this
        // method.
        token.toString();
    }

    /**
     * Records any advertised version under two keys. It then shows an update notification, with
     * optional action buttons, only when silent is exactly "false" and the version parses above
     * 2.5. For example, appVersion "2.6" with silent "false" notifies, while "2.5" or a missing
     * silent only stores the version. A non-numeric version throws NumberFormatException, which
     * escapes this method's JSONException catch to onMessageReceived.
     */
    public final void handleAppUpdate(JSONObject jsonObject) {
        try {
            String appVersion;
            if (jsonObject.has("appVersion")) {
                appVersion = jsonObject.getString("appVersion");
            } else {
                appVersion = "";
            }
            if (!appVersion.isEmpty()) {
                // Stored before the silent and version checks, so even a silent or older-version
                // message updates both keys.
                prefs.putString("NEW_VERSION_NAME", appVersion);
                prefs.putString("NEW_VERSION", appVersion);
                String silent;
                if (jsonObject.has("silent")) {
                    silent = jsonObject.getString("silent");
                } else {
                    silent = "";
                }
                if (silent.equals("false")) {
                    // Compared as floats, so "3.0" passes while "2.10" parses as 2.1 and does not.
                    if (Float.parseFloat("2.5") < Float.parseFloat(appVersion)) {
                        String title = "", message = "";
                        if (jsonObject.has("not_title")) {
                            title = jsonObject.getString("not_title");
                        }
                        if (jsonObject.has("not_msg")) {
                            message = jsonObject.getString("not_msg");
                        }
                        // showActionButtons must be the text "true", in any letter case as
                        // Boolean.parseBoolean allows. Anything else, including a missing field,
                        // gives the plain notification; button labels default to UPDATE and LEARN
                        // MORE.
                        boolean showButtons = Boolean.parseBoolean(jsonObject.has("showActionButtons") ? jsonObject.getString("showActionButtons") : "false");
                        String action1 = jsonObject.has("action1") ? jsonObject.getString("action1") : "UPDATE";
                        String action2 = jsonObject.has("action2") ? jsonObject.getString("action2") : "LEARN MORE";
                        if (showButtons) {

                            showNotificationWithActions(title, message, action1, action2);
                        } else {
                            showNotification(title, message);
                        }
                        // Cleared whenever this branch is reached, whether or not the daytime
                        // check inside the show method let the notification through.
                        prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                    }
                }
            }
            // Runs for every APP_UPDATE message, even one with no version, passing each worker's
            // fully qualified class name to AppUtils.logWorkRequests.
            String[] workers = {"PictureNotificationWorker", "TextNotificationWorker", "ArticleNotificationWorker", "DailyLocalReminderWorker"};
            for (int i = 0; i < workers.length; i++) {
                AppUtils.logWorkRequests(getApplicationContext(), "com.galnonia.psychologicalfactsmulti.scheduling." + workers[i]);
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Takes one remote text item that passes the guard. With dbSave "true" it saves the item
     * through a background insert and then shows it; with any other dbSave it shows the item
     * directly without saving. dbSave defaults to "true" and silent to "false" when absent, so a
     * minimal payload of id, catId and desc is saved and passed to
     * NotificationHelper.showTextNotification.
     */
    public final void handleNotificationInsert(JSONObject jsonObject) {
        try {
            boolean isDbExists = AppConfig.databaseExists(this);

            boolean remoteTextNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.pref_enable_remote_text_notification_key), true);

            // Trimmed so an id of only spaces counts as empty and is rejected by the guard.
            String id = jsonObject.has("id") ? jsonObject.getString("id").trim() : "";
            String dbSave = jsonObject.has("dbSave") ? jsonObject.getString("dbSave") : "true";
            String silent = jsonObject.has("silent") ? jsonObject.getString("silent") : "false";
            String catId = jsonObject.has("catId") ? jsonObject.getString("catId") : "";
            String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

            String checkValid = jsonObject.has("checkValidTime") ? jsonObject.getString("checkValidTime") : "false";
            // check if Id is new or not
            boolean isNewId =  NotificationHelper.isNewReceivedId(getApplicationContext(),
                    id, "KEY_TEXT_NOTIFICATION_RECEIVED_IDS");

            boolean isDayTime = isDaytime(null);
            // Any one failure skips the item: no database, the remote-text preference off, an
            // empty id or desc, an id already seen, or night-time when checkValidTime is "true".
            // checkValidTime defaults to "false" when absent, so the item then goes through at any
            // hour.
            if (!isDbExists || !remoteTextNotificationEnabled || id.isEmpty() || desc.isEmpty() ||
                    !isNewId || (!isDayTime && checkValid.equals("true"))) {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", lastMessageType);
                bundle.putString("NOT_ENABLED", remoteTextNotificationEnabled ? "TRUE": "FALSE");
                bundle.putString("SHOW", "FALSE");
                bundle.putString("NOT_ID", id.isEmpty() ? "0": id);
                // A repeated id overrides SHOW with DUPLICATE and records the id, which separates
                // repeats from other rejections in analytics.
                if (!isNewId) {
                    bundle.putString("DUPLICATE", id);
                    bundle.putString("SHOW", "DUPLICATE");
                }
                logAnalyticsEvent(bundle);
            } else {
                // catId has no default that parses. An empty or non-numeric value throws
                // NumberFormatException here, which escapes to onMessageReceived, and nothing is
                // saved or shown.
                int categoryId = Integer.parseInt(catId);
                NotificationItem remoteNotificationItem = new NotificationItem();
                // Past the guard the id is non-empty, so it is parsed; a non-numeric id such as
                // "a1" throws the same way.
                remoteNotificationItem.id = id.isEmpty() ? 0 : Integer.parseInt(id);
                remoteNotificationItem.typeId = categoryId;
                remoteNotificationItem.description = desc;
                // A newly received item starts unread, not a favourite, and with empty notes.
                remoteNotificationItem.read = "0";
                remoteNotificationItem.favourite = "0";
                remoteNotificationItem.notes = "";

                List<NotificationItem> items = new ArrayList<>();

                items.add(remoteNotificationItem);

                if (dbSave.equals("true") && items.size() > 0) {
                    // save to db
                    ContextLoader dbOpener = new ContextLoader(getApplicationContext(), 3);
                    MultiCallback callback = new MultiCallback(18);
                    BackgroundExecutor.execute(new NetworkExecutor(dbOpener, 8, callback));
                    InsertionResultHandler handler = new InsertionResultHandler(this, 0);
                    try {
                        // The insert has its own try, so a failure to create or submit it is
                        // logged while the display step below still runs.
                        BackgroundExecutor.execute(new DbTask(callback, new QuoteInsertRequest(items, 19, handler), 0));
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                } else {
                    // On the unsaved path, showNotification applies its own daytime check, so at
                    // night this item is dropped and logged as not shown.
                    showNotification(title, desc);
                    prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                    return;
                }
                // show only one notification
                if (silent.equals("false") && items.size() == 1) {
                    if (isNewId) {
                        prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                        // Tagged REMOTE_TEXT, distinct from the REMOTE_TEXT1 tag used by
                        // handleTextNotification.
                        NotificationHelper.showTextNotification(getApplicationContext(),  items.get(0), "REMOTE_TEXT", title);
                    }
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Shows a plain notification from not_title and not_msg, falling back to title and desc, when
     * the global switch is on and both texts are non-empty. For example, {not_title:"",
     * title:"Hi", desc:"Body"} takes "" as the title because not_title is present, so nothing is
     * shown.
     */
    public final void handleNotifyMessage(JSONObject jsonObject) {
        try {
            String jsonTitle, jsonMessage;
            if (jsonObject.has("not_title")) {
                jsonTitle = jsonObject.getString("not_title");
            } else if(jsonObject.has("title")){
            jsonTitle = jsonObject.getString("title");
            } else {
                jsonTitle = "";
            }
            if (jsonObject.has("not_msg")) {
                jsonMessage = jsonObject.getString("not_msg");
            } else if (jsonObject.has("desc")) {
                jsonMessage = jsonObject.getString("desc");
            } else {
                jsonMessage = "";
            }
            // No analytics event is logged here when the switch is off; showNotification logs only
            // once it is called.
            if (notificationsEnabled) {
                if (!jsonTitle.isEmpty() && !jsonMessage.isEmpty()) {
                    showNotification(jsonTitle, jsonMessage);
                    prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Sends the bundle as a MESSAGING_SERVICE event through AppUtils.logEvent, using the analytics
     * instance set in onMessageReceived. Failures are logged and swallowed so analytics does not
     * interrupt message handling.
     */
    public final void logAnalyticsEvent(Bundle bundle) {
        try {
            AppUtils.logEvent(analytics, getApplicationContext(), "MESSAGING_SERVICE", bundle);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Stores a promotion entry for another package in NEW_APP and optionally notifies about it.
     * Payloads with no package, or with this app's own package, return before anything is stored.
     */
    public final void handleNewApp(JSONObject jsonObject) {

        try {

            String packageName = jsonObject.has("package") ? jsonObject.getString("package").trim() : "";

            if (packageName.isEmpty())
                return;

            // Do not handle new app if current app and the remote app are same
            if (packageName.equals("com.galnonia.psychologicalfactsmulti")) {
                return;
            }

            String title = jsonObject.has("not_title") ? jsonObject.getString("not_title") : "";

            String message = jsonObject.has("not_msg") ? jsonObject.getString("not_msg") : "";

            String bannerUrl = jsonObject.has("bannerUrl") ? jsonObject.getString("bannerUrl") : "";

            String rating = jsonObject.has("rating") ? jsonObject.getString("rating") : "";

            // Store remote message data in prefs

            StringBuffer stringBuffer = new StringBuffer();

            // Fields are joined with "@@" in a fixed order: title, message, package, banner URL,
            // rating. For title "A", message "B", package "x.y", no banner and rating "4.5", the
            // stored value is "A@@B@@x.y@@@@4.5".
            stringBuffer.append(title).append("@@");
            stringBuffer.append(message).append("@@");
            stringBuffer.append(packageName).append("@@");

            stringBuffer.append(bannerUrl).append("@@");
            stringBuffer.append(rating);

            // Written regardless of silent or the notification switch, and replaces any earlier
            // entry.
            prefs.putString("NEW_APP", stringBuffer.toString());

            String silent = jsonObject.has("silent") ? jsonObject.getString("silent") : "";
            // silent must be present and exactly "false". A missing field leaves it empty and
            // suppresses the notification, unlike handleNotificationInsert, where absence means
            // "false".
            if (silent.equals("false")) {
                if (notificationsEnabled) {
                    showNotification(title, message);
                    prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                }
            }

            // Only the disabled case is logged here. The enabled path logs from showNotification,
            // and a silent message with notifications on logs nothing.
            if (!notificationsEnabled) {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", lastMessageType);
                bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE": "FALSE");
                bundle.putString("VALID_TIME", "TRUE");
                bundle.putString("SHOW", "FALSE");
                logAnalyticsEvent(bundle);
            }

        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows a video notification only when all of these hold: the remote-video preference is on,
     * it is daytime, not_name is new under VIDEO_RECEIVED_TOPICS, silent is exactly "false", and
     * videoUrl is non-empty. Unlike the text, article and image handlers, a rejected message
     * produces no analytics event.
     */
    public final void handleNewVideo(JSONObject jsonObject) {
        try {

            boolean remoteVideoNotificationEnabled =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.pref_enable_remote_video_notification_key), true);

            boolean isDayTime = isDaytime(null);

            if (remoteVideoNotificationEnabled && isDayTime) {

                String title = jsonObject.has("not_title") ? jsonObject.getString("not_title") : "";

                String message = jsonObject.has("not_msg") ? jsonObject.getString("not_msg") : "";

                String url = jsonObject.has("videoUrl") ? jsonObject.getString("videoUrl") : "";

                String bigImgUrl = jsonObject.has("thumbnailUrl") ? jsonObject.getString("thumbnailUrl") : "";

                // not_name is the repeat key for videos. It is also forwarded to
                // showVideoNotification, which records it on the path without a thumbnail.
                String notifyName = jsonObject.has("not_name") ? jsonObject.getString("not_name") : "";

                // get the Id received and check if it has been received before
                boolean isNewId = NotificationHelper.isNewReceivedId(getApplicationContext(),
                        notifyName, "VIDEO_RECEIVED_TOPICS");

                // check if silent

                String silent = jsonObject.has("silent") ? jsonObject.getString("silent") : "";

                if (isNewId && silent.equals("false")) {
                    // Without videoUrl nothing is shown, since the WATCH action opens that URL.
                    if (!url.isEmpty()) {
                        showVideoNotification(title, message, url, bigImgUrl, notifyName);
                    }
                }

            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Handles a remote text item that may carry a delivery date and time. Items with a time, or
     * arriving at night, are scheduled for TextNotificationWorker; daytime items without a time
     * are saved and displayed at once. Its guard has no checkValidTime test, and night-time items
     * are deferred instead of dropped.
     */
    public final void handleTextNotification(JSONObject jsonObject) {
        try {
            boolean isDbExists = AppConfig.databaseExists(this);

            boolean remoteTextNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                    getResources().getString(R.string.pref_enable_remote_text_notification_key), true);

            String id = jsonObject.has("id") ? jsonObject.getString("id").trim() : "";

            // check if Id is new or not
            boolean isNewId =  NotificationHelper.isNewReceivedId(getApplicationContext(),
                    id, "KEY_TEXT_NOTIFICATION_RECEIVED_IDS");

            // Rejects when the database is missing, the remote-text preference is off, the id is
            // empty, or the id repeats. This handler and handleNotificationInsert both check ids
            // against the same KEY_TEXT_NOTIFICATION_RECEIVED_IDS key.
            if (!isDbExists || !remoteTextNotificationEnabled || id.isEmpty() || !isNewId) {
                Bundle bundle = new Bundle();
                // NOT_TYPE is fixed to APP_NOT_TEXT here instead of read from lastMessageType.
                bundle.putString("NOT_TYPE", "APP_NOT_TEXT");
                bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE": "FALSE");
                bundle.putString("DB_EXISTS", isDbExists ? "TRUE":"FALSE");
                bundle.putString("REMOTE_NOT_ENABLED", remoteTextNotificationEnabled ? "TRUE": "FALSE");
                bundle.putString("NOT_ID", id.isEmpty() ? "0": id);
                if (!isNewId) {
                    bundle.putString("DUPLICATE", id);
                    bundle.putString("SHOW", "DUPLICATE");
                }
                logAnalyticsEvent(bundle);
            } else {

                String time = jsonObject.has("time") ? jsonObject.getString("time") : "";
                String date = jsonObject.has("date") ? jsonObject.getString("date") : "";

                time = time.trim();
                date = date.trim();

                // If time is provided in future

                if (!time.isEmpty() || !isDaytime(null)) {
                    // Marks the payload as FUTURE_TEXT before serialising, so the scheduled job
                    // receives the marker along with the original fields. This changes the
                    // JSONObject the caller passed in.
                    jsonObject.put("PENDING_INFO", "FUTURE_TEXT");
                    String jsonContent = jsonObject.toString();


                    String dateString = date + " " + time;
                    dateString = dateString.trim();

                    // get the alarm time for each scenario
                    if (dateString.length() == 16) {
                        NotificationHelper.scheduleNotificationAt(dateString, jsonContent, getApplicationContext(),
                                TextNotificationWorker.class);
                    } else {

                        // Otherwise only the time is used: a time containing ':' as given, else
                        // the stored KEY_PENDING_TEXT_NOT_TIME, default "12:15". A night-time
                        // payload with no date or time gives an empty dateString and is scheduled
                        // for "12:15". A date with no time trims to ten characters, also falls
                        // back, and the date is ignored.
                        String timeText = time.contains(":") ? time
                                : prefs.preferences.getString("KEY_PENDING_TEXT_NOT_TIME", "12:15");

                        NotificationHelper.scheduleNotificationAt(timeText, jsonContent, getApplicationContext(), TextNotificationWorker.class);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", lastMessageType);
                    bundle.putString("NOT_ENABLED", remoteTextNotificationEnabled ? "TRUE": "FALSE");
                    bundle.putString("VALID_TIME", isDaytime(null) ? "TRUE":"FALSE");
                    bundle.putString("SET_PENDING", "TRUE");
                    bundle.putString("SHOW", "FALSE");
                    logAnalyticsEvent(bundle);

                } else {
                    // If the time for notification is now
                    String catId = jsonObject.has("catId") ? jsonObject.getString("catId") : "";
                    String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
                    String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

                    // Reached only for daytime items without a time. catId must be numeric, or
                    // NumberFormatException escapes to onMessageReceived.
                    int categoryId = Integer.parseInt(catId);
                    NotificationItem remoteNotificationItem = new NotificationItem();
                    remoteNotificationItem.id = id.isEmpty() ? 0 : Integer.parseInt(id);
                    remoteNotificationItem.typeId = categoryId;
                    remoteNotificationItem.description = desc;
                    remoteNotificationItem.read = "0";
                    remoteNotificationItem.favourite = "0";
                    remoteNotificationItem.notes = "";

                    final List<NotificationItem> items = new ArrayList<>();

                    items.add(remoteNotificationItem);

                    ContextLoader dbOpener = new ContextLoader(getApplicationContext(), 3);
                    MultiCallback callback = new MultiCallback(18);
                    BackgroundExecutor.execute(new NetworkExecutor(dbOpener, 8, callback));
                    // Handler tag 1 on this path, versus 0 in handleNotificationInsert and 2 in
                    // handleNotificationUpdate.
                    InsertionResultHandler handler = new InsertionResultHandler(this, 1);
                    try {
                        BackgroundExecutor.execute(new DbTask(callback, new QuoteInsertRequest(items, 19, handler), 0));
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }

                    // Unlike handleNotificationInsert, this path displays after submitting the
                    // insert with no silent field check.
                    prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                    NotificationHelper.showTextNotification(getApplicationContext(), items.get(0), "REMOTE_TEXT1",  title);
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }




    /**
     * Sends a remote article one of two ways. Daytime articles without a time go straight to
     * ArticleNotificationWorker through scheduleWorkRequest; others are marked PENDING_ARTICLE and
     * scheduled for a set time. Ids are checked against KEY_ARTICLE_NOTIFICATION_RECEIVED_IDS, and
     * checkValidTime "true" drops night-time arrivals instead of deferring them.
     */
    public final void handleNewArticle(JSONObject jsonObject) {
        try {

            boolean remoteArticleNotificationEnabled =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.pref_enable_remote_article_notification_key), true);

            String id = jsonObject.has("id") ? jsonObject.getString("id").trim() : "";


            String checkValid = jsonObject.has("checkValidTime") ? jsonObject.getString("checkValidTime") : "false";
            // check if Id is new or not
            boolean isNewId =  NotificationHelper.isNewReceivedId(getApplicationContext(),
                    id, "KEY_ARTICLE_NOTIFICATION_RECEIVED_IDS");

            boolean isDayTime = isDaytime(null);

            // DUPLICATE is tagged only for a non-empty id, recorded as the id plus the suffix
            // _TRUE_D, e.g. "42_TRUE_D".
            if (!remoteArticleNotificationEnabled || id.isEmpty() || !isNewId || (!isDayTime && checkValid.equals("true"))) {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", lastMessageType);
                bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE":"FALSE");
                bundle.putString("VALID_TIME", isDayTime ? "TRUE":"FALSE");
                bundle.putString("ARTICLE_NOT_ENABLED", remoteArticleNotificationEnabled ? "TRUE":"FALSE");
                bundle.putString("SHOW", "FALSE");
                bundle.putString("NOT_ID", id.isEmpty() ? "0": id);
                if (!isNewId && !id.isEmpty()) {
                    bundle.putString("DUPLICATE", id + "_" + "TRUE_D");
                    bundle.putString("SHOW", "DUPLICATE");
                }
                logAnalyticsEvent(bundle);
            } else {
                String jsonContent = jsonObject.toString();

                String time = jsonObject.has("time") ? jsonObject.getString("time") : "";
                String date = jsonObject.has("date") ? jsonObject.getString("date") : "";


                time = time.trim();
                date = date.trim();

                // The unmarked payload is stored in KEY_REMOTE_NOT_ARTICLE before the immediate
                // work request is queued.
                if (time.isEmpty() && isDayTime) {
                    prefs.putString("KEY_REMOTE_NOT_ARTICLE", jsonContent);
                    NotificationHelper.scheduleWorkRequest(jsonContent, getApplicationContext(),
                            ArticleNotificationWorker.class);
                } else {
                    // Reached when a time is given, or when the article arrives at night and
                    // checkValidTime is not "true".
                    jsonObject.put("PENDING_INFO", "PENDING_ARTICLE");
                    String newJsonString = jsonObject.toString();
                    //Check if time is correct and schedule work


                    String dateString = date + " " + time;
                    dateString = dateString.trim();

                    if (dateString.length() == 16) {
                        NotificationHelper.scheduleNotificationAt(dateString, newJsonString, getApplicationContext(),
                                ArticleNotificationWorker.class);
                    } else {
                        // Unlike the text and image handlers, any non-empty time is accepted here
                        // without checking for ':'. An empty time falls back to
                        // KEY_PENDING_ARTICLE_NOT_TIME, default "10:15".
                        String timeText = time.length() > 0 ? time
                                : prefs.preferences.getString("KEY_PENDING_ARTICLE_NOT_TIME", "10:15");

                        NotificationHelper.scheduleNotificationAt(timeText, newJsonString, getApplicationContext(),
                                ArticleNotificationWorker.class);

                        // Only this fallback branch stores the marked payload; a full date-time
                        // schedule leaves KEY_REMOTE_NOT_ARTICLE unchanged.
                        prefs.putString("KEY_REMOTE_NOT_ARTICLE", newJsonString);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", lastMessageType);
                    bundle.putString("VALID_TIME", isDaytime(null) ? "TRUE":"FALSE");
                    bundle.putString("SET_PENDING", "TRUE");
                    bundle.putString("SHOW", "FALSE");
                    logAnalyticsEvent(bundle);
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        } catch (Exception e) {
            // Any other exception is logged here instead of reaching onMessageReceived.
            AppUtils.logException(e);
        }
    }

    // ===================== MESSAGE HANDLING ================== //

    public final void showNotification(String title, String message) {
        try {
        // Night-time calls are logged with VALID_TIME FALSE and dropped, not deferred.
        if (!isDaytime(null)) {
            Bundle bundle = new Bundle();
            bundle.putString("NOT_TYPE", lastMessageType);
            bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE": "FALSE");
            bundle.putString("VALID_TIME", "FALSE");
            bundle.putString("SHOW", "FALSE");
            logAnalyticsEvent(bundle);
            return;
        }

        // An empty title or message returns without notifying or logging anything.
        if (!title.isEmpty() && !message.isEmpty()) {

            // unique notification id
            int notId = NotificationHelper.nextNotificationId(this, prefs);

            Intent openIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity in the task forward and closes the
            // activities above it.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // notId doubles as the request code, so notifications with different ids get separate
            // PendingIntents. FLAG_ONE_SHOT allows each to fire once, and FLAG_IMMUTABLE stops the
            // receiver from altering the intent.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), notId, openIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // Called on each show path before the builder is created for channel id "1000".
            NotificationHelper.createChannel(mNotificationManager);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1000");
            mBuilder.setSmallIcon(R.mipmap.ic_stat_not);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon));
            // BigTextStyle shows the full message when expanded, while setContentText supplies the
            // collapsed line.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            mBuilder.setStyle(style);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(5);

            // Posting with notId means a later notification with the same id replaces this one.
            mNotificationManager.notify(notId, mBuilder.build());

            NotificationHelper.playSound(this);

            // Success is logged only after notify returns; an exception above skips this event and
            // is logged by the outer catch.
            Bundle bundle = new Bundle();
            bundle.putString("NOT_TYPE", lastMessageType);
            bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE": "FALSE");
            bundle.putString("VALID_TIME", "TRUE");
            bundle.putString("SHOW", "TRUE");
            logAnalyticsEvent(bundle);
        }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }



    /**
     * Follows the same flow as handleNewArticle, but for PictureNotificationWorker and
     * KEY_PICTURE_NOTIFICATION_RECEIVED_IDS. Daytime items without a time are queued at once;
     * others are marked PENDING_IMAGE and scheduled. No copy of the payload is kept in preferences
     * on either path.
     */
    public final void handleImageNotification(JSONObject jsonObject) {
        try {
            boolean remoteImgNotEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.pref_enable_remote_image_notification_key), true);


            String id = jsonObject.has("id") ? jsonObject.getString("id").trim() : "";


            String checkValid = jsonObject.has("checkValidTime") ? jsonObject.getString("checkValidTime") : "false";
            // check if Id is new or not
            boolean isNewId =  NotificationHelper.isNewReceivedId(getApplicationContext(),
                    id, "KEY_PICTURE_NOTIFICATION_RECEIVED_IDS");

            boolean isDayTime = isDaytime(null);

            // Same rejection rules as the article handler, but this bundle carries no NOT_ID.
            if (!remoteImgNotEnabled || id.isEmpty() || !isNewId || (!isDayTime && checkValid.equals("true"))) {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", lastMessageType);
                bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE":"FALSE");
                bundle.putString("VALID_TIME", isDayTime ? "TRUE":"FALSE");
                bundle.putString("PICTURE_NOT_ENABLED", remoteImgNotEnabled ? "TRUE":"FALSE");
                bundle.putString("SHOW", "FALSE");
                if (!isNewId && !id.isEmpty()) {
                    bundle.putString("DUPLICATE", id + "_" + "TRUE_D");
                    bundle.putString("SHOW", "DUPLICATE");
                }
                logAnalyticsEvent(bundle);
            } else {
                    String jsonContent = jsonObject.toString();

                    String time = jsonObject.has("time") ? jsonObject.getString("time") : "";
                    String date = jsonObject.has("date") ? jsonObject.getString("date") : "";


                    boolean isRightTime;
                    time = time.trim();
                    date = date.trim();

                    if (time.isEmpty() && isDayTime) {

                        // schedule work request immediately
                        NotificationHelper.scheduleWorkRequest(jsonContent, getApplicationContext(), PictureNotificationWorker.class);



                    } else {
                        jsonObject.put("PENDING_INFO", "PENDING_IMAGE");
                        String newJsonString = jsonObject.toString();
                        //Check if time is correct and schedule work


                        String dateString = date + " " + time;
                        dateString = dateString.trim();

                        // get the alarm time for each scenario
                        if (dateString.length() == 16) {
                            NotificationHelper.scheduleNotificationAt(dateString, newJsonString, getApplicationContext(), PictureNotificationWorker.class);
                        } else {
                            // The time is used only if it contains ':'; otherwise
                            // KEY_PENDING_IMAGE_NOT_TIME, default "20:15", is used. For example,
                            // time "8pm" with no date gives dateString "8pm", length 3, and is
                            // scheduled for "20:15".
                            isRightTime = time.contains(":") ? true : false;
                            String timeText = isRightTime ? time
                                    : prefs.preferences.getString("KEY_PENDING_IMAGE_NOT_TIME", "20:15");

                            NotificationHelper.scheduleNotificationAt(timeText, newJsonString, getApplicationContext(), PictureNotificationWorker.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("NOT_TYPE", lastMessageType);
                        bundle.putString("VALID_TIME", isDaytime(null) ? "TRUE":"FALSE");
                        bundle.putString("SET_PENDING", "TRUE");
                        bundle.putString("SHOW", "FALSE");
                        logAnalyticsEvent(bundle);
                    }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }



    /**
     * Like showNotification, but with up to two buttons. action1 sends a broadcast to
     * NotificationUpdateActionReceiver carrying the notification id and the button label; action2
     * opens SplashScreenActivity. An empty label omits that button.
     */
    public final void showNotificationWithActions(String title, String message, String action1, String action2) {

        try {
            // The same night-time drop as showNotification, logged with VALID_TIME FALSE.
            if (!isDaytime(null)) {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", lastMessageType);
                bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE": "FALSE");
                bundle.putString("VALID_TIME", "FALSE");
                bundle.putString("SHOW", "FALSE");
                logAnalyticsEvent(bundle);
                return;
            }

            // unique notification id
            int notId =  NotificationHelper.nextNotificationId(this, prefs);

            Intent openIntent = new Intent(this, MainActivity.class);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent;

            pendingIntent = PendingIntent.getActivity(getApplicationContext(), notId, openIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationHelper.createChannel(mNotificationManager);

            // Buttons are added before the common fields, and addAction order sets the button
            // order, action1 first.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1000");

            Intent intent1 = null;


            if (!action1.isEmpty()) {
                intent1 = new Intent(this, NotificationUpdateActionReceiver.class);
                intent1.putExtra("notificationId", notId);

                // The label itself travels as the action extra, so the receiver sees the displayed
                // text, "UPDATE" by default.
                intent1.putExtra("action", action1);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent for
                // this receiver and refreshes its extras on each call.
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
                        this,
                        0,
                        intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                mBuilder.addAction(0, action1, pendingIntent1);
            }

            if (!action2.isEmpty()) {
                Intent intent2 = new Intent(this, SplashScreenActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                PendingIntent pendingIntent2;
                // Uses notId as its request code like the content intent, but targets a different
                // activity, so the two PendingIntents stay distinct.
                pendingIntent2 = PendingIntent.getActivity(getApplicationContext(), notId, intent2,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                mBuilder.addAction(0, action2, pendingIntent2);
            }

            mBuilder.setSmallIcon(R.mipmap.ic_stat_not);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            mBuilder.setStyle(style);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(5);
            // The accent colour comes from colorPrimaryDark; showNotification sets none.
            mBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));

            mNotificationManager.notify(notId, mBuilder.build());


            NotificationHelper.playSound(this);

            Bundle bundle = new Bundle();
            bundle.putString("NOT_TYPE", lastMessageType);
            bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE": "FALSE");
            bundle.putString("VALID_TIME", "TRUE");
            bundle.putString("SHOW", "TRUE");
            logAnalyticsEvent(bundle);
        } catch (Exception e) {
          AppUtils.logException(e);
        }
    }


    /**
     * Builds a video notification whose tap opens VideoListActivity and whose WATCH button opens
     * videoUrl through ACTION_VIEW. With a thumbnail URL, posting is handed to
     * NotificationHelper.downloadFromStorage along with an ImageNotificationBuilder that holds the
     * builder and the id. Without one, it adds WATCH and DISMISS, posts at once and records
     * notifyName under VIDEO_RECEIVED_TOPICS. No daytime check is made here; handleNewVideo makes
     * it first.
     */
    public final void showVideoNotification(String title, String message, String videoUrl, String photoUrl, String notifyName) {
        try {
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationHelper.createChannel(mNotificationManager);

        // unique notification id
        int notId = NotificationHelper.nextNotificationId(this, prefs);

            // Prepare notification builder

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1000");
            builder.setSmallIcon(R.mipmap.play);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon));
            builder.setColor(ContextCompat.getColor(this, R.color.md_green_800));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(5);

            PendingIntent videoPendingIntent = PendingIntent.getActivity(this,
                    notId,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
            );

            // A tap opens the app's video list; WATCH opens the video itself.
            Intent intent1 = new Intent(this, VideoListActivity.class);
            intent1.putExtra("notificationId", notId);
            // With notId as the request code and FLAG_UPDATE_CURRENT, a later notification with
            // the same id refreshes the notificationId extra.
            builder.setContentIntent(PendingIntent.getActivity(this, notId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            if (photoUrl != null && !photoUrl.isEmpty()) {
                // The builder is not posted within this method on this path; the id, builder,
                // manager and notifyName are all passed on to ImageNotificationBuilder.
                NotificationHelper.downloadFromStorage(photoUrl, new ImageNotificationBuilder(this, builder, message, title, mNotificationManager, notId, notifyName));
            }  else {


                // DISMISS is a broadcast to NotificationDismissReceiver carrying the id, with
                // request code 0 and FLAG_UPDATE_CURRENT, so its extras are refreshed on each use.
                Intent intentPlay = new Intent(this, NotificationDismissReceiver.class);
                intentPlay.putExtra("notificationId", notId);

                PendingIntent pendingIntentPlay;

                    pendingIntentPlay = PendingIntent.getBroadcast(
                            this,
                            0,
                            intentPlay,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            // WATCH uses the one-shot video intent.
            builder.addAction(android.R.drawable.ic_menu_view, "WATCH", videoPendingIntent);
            builder.addAction(android.R.drawable.ic_delete, "DISMISS", pendingIntentPlay);

            mNotificationManager.notify(notId, builder.build());

            NotificationHelper.playSound(this);
                // Recorded only after posting, and only on this path without a thumbnail.
                NotificationHelper.saveReceivedId(getApplicationContext(), notifyName, "VIDEO_RECEIVED_TOPICS");
            }

            // The event bundle is built here but not logged
            Bundle bundle = new Bundle();
            bundle.putString("NOT_TYPE", lastMessageType);
            bundle.putString("NOT_ENABLED", notificationsEnabled ? "TRUE": "FALSE");
            bundle.putString("VALID_TIME", "TRUE");
            bundle.putString("SHOW", "TRUE");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Replaces the description of an existing item by id through DescriptionUpdateRequest. An
     * empty id returns silently, and a non-numeric id throws NumberFormatException to the
     * dispatcher. Fields other than id and description keep their defaults.
     */
    public final void handleNotificationUpdate(JSONObject jsonObject) {
        try {
            List<NotificationItem> updateList = new ArrayList<>();
            // Trimmed so a whitespace-only id counts as empty.
            String notId = jsonObject.has("id") ? jsonObject.getString("id").trim() : "";
            // A missing desc becomes empty and is still sent as the new description.
            String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
            if (notId.isEmpty()) {
                return;
            }

            NotificationItem remoteNotificationItem = new NotificationItem();
            remoteNotificationItem.id = Integer.parseInt(notId);
            remoteNotificationItem.description = desc;
            updateList.add(remoteNotificationItem);

            if (updateList.size() > 0) {

                ContextLoader dbOpener = new ContextLoader(getApplicationContext(), 3);
                MultiCallback callback = new MultiCallback(18);
                BackgroundExecutor.execute(new NetworkExecutor(dbOpener, 8, callback));
                // Uses a DescriptionUpdateRequest instead of the QuoteInsertRequest used by the
                // insert paths, with the same pairing of loader and shared callback.
                InsertionResultHandler handler = new InsertionResultHandler(this, 2);
                try {
                    BackgroundExecutor.execute(new DbTask(callback, new DescriptionUpdateRequest(26, updateList, handler, false), 0));
                } catch (Exception e) {
                    AppUtils.logException(e);
                }

            }

        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }
}
