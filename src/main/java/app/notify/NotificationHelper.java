/*
 * Turns JSON push messages into local notifications and schedules the alarms and WorkManager jobs
 * that later deliver them. Three handlers (article, image, text) parse a message and check its id
 * against an '@'-separated list of ids already shown, kept in FavouriteStore. Article and image
 * messages then load a picture, with Glide first and HTTP, OkHttp and Firebase Storage paths as
 * alternatives, and pass it to a callback. Text messages queue a database insert and post their
 * notification directly. Static fields carry state between calls: the store, the last article and
 * image ids seen in this process, the current message id and type used to tag analytics events,
 * and the server base URL chosen for image loads. Most methods catch and log exceptions instead of
 * throwing them.
 */
package app.notify;

import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.BitmapCallback;
import app.ads.BitmapPathCallback;
import app.ads.FavouriteStore;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import app.download.DownloadCallback;
import app.executor.BackgroundExecutor;
import app.handlers.MultiCallback;
import app.loader.ContextLoader;
import app.work.NetworkExecutor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.galnonia.psychologicalfactsmulti.models.Quote;
import com.galnonia.psychologicalfactsmulti.scheduling.AlarmReceiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import db.DbTask;

import items.QuoteInsertRequest;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Every member is static, so the fields below are process-wide state shared by all callers and
 * threads that use these methods.
 */
public abstract class NotificationHelper {

    /**
     * Cached FavouriteStore, created lazily by getPrefs and reassigned by many methods before they
     * read or write stored values.
     */
    public static FavouriteStore prefs;
    /**
     * Id of the last article passed on to image loading in this process. It lives only in memory,
     * starts at 0 and is reset to 0 by scheduleNotificationAt; the stored id lists are the lasting
     * duplicate check.
     */
    public static int lastArticleId = 0;
    /**
     * Id of the last image notification actually posted; showImageNotification sets it and both
     * image paths compare against it.
     */
    public static int lastImageId = 0;
    /**
     * Kind of message now being handled, such as "ARTICLE", "IMAGE" or a text type;
     * loadImageFromHttp reads it to decide whether a failed download falls back to storage.
     */
    public static String notificationType = "";
    /**
     * Id string of the message being handled, set by each handler before its duplicate check and
     * used as the prefix of analytics tags; the show methods declare a local int with the same
     * name.
     */
    public static String notificationId = "";
    /**
     * Reassigned on every logAnalytics call.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Base URL of the server used for the latest image load. Each load method overwrites it,
     * reports it to the callback and in analytics, and showImageNotification puts it in the launch
     * intent.
     */
    public static String serveUrl = AppConfig.baseUrl;

    /**
     * Cancels the alarm that was registered with the given request code.
     * @param context Context
     * @param requestCode Request code used for the alarm's pending intent
     */
    public static void cancelAlarm(Context context, long requestCode) {
        // Only an alarm registered with the same receiver class and the same int request code is
        // matched, so callers must pass the value scheduleDailyAlarm returned; the (int) cast here
        // repeats the truncation used when the alarm was set.
        try {

            Intent intentAlarm = new Intent(context, AlarmReceiver.class);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    (int) requestCode,
                    intentAlarm,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            //cancel alarm if already created and exists
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Removing the alarm from AlarmManager stops future triggers; cancelling the
                // PendingIntent below also drops the intent record itself.
                alarmManager.cancel(pendingIntent);
            }
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Cancels the default alarm and disables the alarm receiver.
     * @param activity Activity
     */
    public static void disableAlarm(MainActivity activity) {
        // Looks up the broadcast with the fixed request code 100, so it matches only an alarm
        // registered under that exact code.
        try {

            //Disabled Receiver
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    activity,
                    100,
                    new Intent(activity, AlarmReceiver.class),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            final AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
                mgr.cancel(pendingIntent);
            }
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
            ComponentName receiver = new ComponentName(activity, AlarmReceiver.class);
            PackageManager pm = activity.getPackageManager();
            // A disabled receiver gets no broadcasts even if some alarm is still registered;
            // DONT_KILL_APP keeps the running process alive. scheduleDailyAlarm enables the
            // component again.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Channels exist only from API 26; below that the call does nothing.
     */
    public static void createChannel(NotificationManager notificationManager) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // An existing channel is left untouched, so edits to the settings below only take
                // effect where the channel has not been created yet.
                if (NotificationChannelUtils.getPsychologyChannel(notificationManager) == null) {
                    NotificationChannel channel = NotificationChannelUtils.createPsychologyChannel();
                    NotificationChannelUtils.setChannelDescription(channel);
                    NotificationChannelUtils.enableLights(channel);
                    NotificationChannelUtils.configureLight(channel);
                    channel.setVibrationPattern(new long[]{0L});
                    NotificationChannelUtils.enableVibration(channel);
                    NotificationChannelUtils.enableBadge(channel);
                    NotificationChannelUtils.setLockscreenPublic(channel);

                    // getDefaultUri can return null when the device has no default notification
                    // sound; the channel is then created without a sound set here.
                    if (notificationSound != null) {
                        AudioAttributes channelMusicAttr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                        channel.setSound(notificationSound, channelMusicAttr);
                    }
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Expects a full URL and uses whatever follows the fixed host marker as the Firebase Storage
     * path: a URL ending in the marker plus "img/a.jpg" splits into two parts and the path is
     * "img/a.jpg".
     */
    public static void loadImageFromSpaces(BitmapPathCallback callback, Context context, String imageUrl) {
        try {
            String[] parts = imageUrl.split("digitaloceanspaces.com/");
            // If the marker is missing or occurs more than once the split does not give exactly
            // two parts, and the caller immediately gets a null bitmap and an empty path, logged
            // as FIRE_FAIL_A.
            if (parts != null && parts.length == 2) {
                String filePath = parts[1];
                if (filePath != null) {
                    // The storage download is asynchronous, so this method returns before the
                    // callback runs; the result reaches the callback through PathBitmapDispatcher.
                    downloadFromStorage(filePath, new PathBitmapDispatcher(callback, 0, context));
                    return;
                }
            }
            callback.onBitmapPath(null, "");
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_LOAD", notificationId + "_FIRE_FAIL_A");
            logAnalytics(context, bundle);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Resets serveUrl to the configured base instead of choosing one with pickUrl. The request
     * blocks the calling thread, so on Android it must run off the main thread, where it would
     * otherwise throw and take the FAIL_B path.
     */
    public static void loadImageFromHttp(BitmapPathCallback callback, Context context, String imagePath) {
        String baseUrl = serveUrl = AppConfig.baseUrl;
        URL url = null;
        String imageUrl = AppUtils.buildUrlWithBase(imagePath, baseUrl);
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(imageUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            // Only the connect phase has a 90-second limit; reading the body uses the connection's
            // default read timeout.
            urlConnection.setConnectTimeout(90000);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            // Only status 200 counts as success; redirects and errors all take the FAIL_A branch.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                // The callback gets whatever decodeStream returns, which is null when the body is
                // not a decodable image; the pass event is logged either way.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                callback.onBitmapPath(bitmap, serveUrl);
                Bundle bundle = new Bundle();
                bundle.putString("IMAGE_LOAD", notificationId + "_HTTP_PASS");
                bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(serveUrl) + "_HTTP_PASS");
                logAnalytics(context, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("IMAGE_LOAD", notificationId + "_HTTP_FAIL_A");
                bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(serveUrl) + "_HTTP_FAIL_A");
                logAnalytics(context, bundle);
                // Only image messages get a second try from storage. The fully built URL is passed
                // on, so the fallback works only if that URL contains the storage host marker.
                if (notificationType != null && notificationType.equals("IMAGE")) {
                    loadImageFromSpaces(callback, context, imageUrl);
                } else {
                    callback.onBitmapPath(null, serveUrl);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_LOAD", notificationId + "_HTTP_FAIL_B");
            bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(serveUrl) + "_HTTP_FAIL_B");
            logAnalytics(context, bundle);
            if (notificationType != null && notificationType.equals("IMAGE")) {
                loadImageFromSpaces(callback, context, imageUrl);
            } else {
                callback.onBitmapPath(null, serveUrl);
            }

        } finally {
            // Runs on every path, including after a storage fallback has been started.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Asynchronous: the request is queued on OkHttp's dispatcher and DownloadCallback receives the
     * response or the network failure, so the caller's callback is not called from this thread on
     * those paths.
     */
    public static void loadImageFromApi(BitmapPathCallback callback, Context context, String imagePath) {
        try {
            // Picks the server from the current serveUrl and stores the choice back, so the next
            // load starts from this one.
            String baseUrl = serveUrl = AppUtils.pickUrl(serveUrl);
            URL url = null;
            String imageUrl = AppUtils.buildUrlWithBase(imagePath, baseUrl);
            url = new URL(imageUrl);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // 90 second timeout
            clientBuilder.connectTimeout(90L, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            String urlString = url.toString();
            requestBuilder.url(urlString);
            Request request = requestBuilder.build();
            client.newCall(request).enqueue(new DownloadCallback(context, imagePath, callback, 3));
        } catch (Exception e) {
            AppUtils.logException(e);
            // Only failures while building the request land here, such as a malformed URL; network
            // errors are reported through DownloadCallback instead.
            callback.onBitmapPath(null, serveUrl);
        }
    }

    /**
     * Blocks until Glide finishes or fails. FutureTarget.get must not run on the main thread, so
     * callers have to be on a background thread.
     */
    public static void loadImageWithGlide(BitmapPathCallback callback, Context context, String imagePath) {
        Bitmap bitmap = null;
        try {
            prefs = NotificationHelper.getPrefs(context);
            // Copies the stored server flags into AppConfig before pickUrl runs below.
            AppConfig.randomNotServerEnabled = prefs.preferences.getBoolean("KEY_RANDOM_NOT_SERVER_ENABLED", false);
            boolean cdnEnabled = prefs.preferences.getBoolean("KEY_CDN_ENABLED", false);
            AppConfig.cdnEnabled = cdnEnabled;
            if (cdnEnabled) {
                // When the CDN flag is false the prefix keeps whatever value AppConfig already
                // holds.
                if (cdnEnabled) {
                    AppConfig.cdnPrefix = "cdn.";
                } else {
                    AppConfig.cdnPrefix = "";
                }
            }
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }
        // Runs outside the try, so an exception from pickUrl or buildUrlWithBase reaches the
        // caller of this method.
        String baseUrl = serveUrl = AppUtils.pickUrl(serveUrl);
        String imageUrl = AppUtils.buildUrlWithBase(imagePath, baseUrl);
        try {
            // Load synchronously through a future target
            FutureTarget<Bitmap> futureTarget = Glide.with(context)
                    .asBitmap().load(imageUrl).timeout(90000).diskCacheStrategy(DiskCacheStrategy.NONE).submit();
            bitmap = futureTarget.get();
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }

        // A null bitmap covers both a failed load and any exception above. The retry picks another
        // server from serveUrl and loads asynchronously into ImageBannerTarget, so this method
        // returns before that result arrives.
        if (bitmap == null) {
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_LOAD", notificationId + "_FT_FAIL");
            bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(serveUrl) + "_FT_FAIL");
            logAnalytics(context, bundle);
            String retryBaseUrl = serveUrl = AppUtils.pickUrl(serveUrl);
            String retryUrl = AppUtils.buildUrlWithBase(imagePath, retryBaseUrl);
            Glide.with(context).asBitmap().load(retryUrl).into(new ImageBannerTarget(callback, context, imagePath));
        } else {
            // On success the callback runs synchronously on the calling thread, before the pass
            // event is logged.
            callback.onBitmapPath(bitmap, serveUrl);
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_LOAD", notificationId + "_FT_PASS");
            bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(serveUrl) + "_FT_PASS");
            logAnalytics(context, bundle);
        }
    }

    /**
     * The 1048576-byte cap is 1024 × 1024; a larger file makes the task fail and goes to
     * ErrorDispatcher.
     */
    public static void downloadFromStorage(String filePath, BitmapCallback callback) {
        try {
            long ONE_MEGABYTE = 1048576L;
            Task<byte[]> task = FirebaseStorage.getInstance().getReference().child(filePath).getBytes(ONE_MEGABYTE);
            BitmapResultDispatcher successListener = new BitmapResultDispatcher(0, callback);
            // A Task also notifies listeners added after it has completed, so attaching them after
            // getBytes cannot miss the result.
            task.addOnSuccessListener(successListener);
            task.addOnFailureListener(new ErrorDispatcher(0, callback));
        } catch (Exception e) {
            AppUtils.logException(e);
            // Only a failure while starting the download reaches this line; the callback then gets
            // null at once instead of later.
            callback.onBitmap(null);
        }

    }

    /**
     * Returns a persistent counter: the stored "NOT_ID" defaults to 100, so the first call returns
     * 101 and the next 102. Distinct ids stop notify from replacing earlier notifications and give
     * each PendingIntent its own request code.
     */
    public static int nextNotificationId(Context context, FavouriteStore prefs) {
        int lastNotId = 100;
        try {
            if (prefs == null) {
                prefs = NotificationHelper.getPrefs(context);
            }
            lastNotId = prefs.preferences.getInt("NOT_ID", 100);
            lastNotId = lastNotId + 1;
            // putInt takes the value first and then the key. If it throws, the incremented value
            // is still returned but not stored, so the next call can return it again.
            prefs.putInt(lastNotId, "NOT_ID");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return lastNotId;
    }

    /**
     * Creates the store once and then keeps returning the same static instance; it returns null if
     * getInstance throws on the first call.
     */
    public static FavouriteStore getPrefs(Context context) {
        try {
            if (prefs == null) {
                prefs = FavouriteStore.getInstance(context);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return prefs;
    }

    /**
     * Matches whole '@'-separated tokens: with "12@34" stored, "3" counts as new and "34" does
     * not.
     */
    public static boolean isNewReceivedId(Context context, String id, String key) {
        boolean isNewId = false;
        try {
            FavouriteStore prefs = NotificationHelper.getPrefs(context);
            String idsLoaded = prefs.preferences.getString(key, "");
            // An empty stored value splits into one empty token, so an empty id counts as already
            // received until something is stored. Any exception returns false, which the handlers
            // log as a duplicate.
            List<String> listLoadedId = Arrays.asList(idsLoaded.split("@"));
            isNewId = !listLoadedId.contains(id);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return isNewId;
    }

    /**
     * Plays the default notification sound through a separate MediaPlayer, and only when the
     * notification permission check reports granted.
     */
    public static void playSound(Context context) {
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
            if (notificationSound != null && hasPermission) {
                MediaPlayer player = MediaPlayer.create(context, notificationSound);
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Volume comes from the ring stream level on a log curve: with max 7 and current 4
                // it is 1 − ln 3 / ln 7 ≈ 1 − 1.099/1.946 ≈ 0.44, and level 6 gives 1 − ln 1 / ln
                // 7 = 1. Playback itself goes to the music stream.
                float volume = (float) (1 - (Math.log(maxVolume - currentVolume) / Math.log(maxVolume)));
                // The top level would take the log of 0, and a one-step stream divides by log 1:
                // level 0 stays silent and the top level plays at full volume.
                if (currentVolume == 0) {
                    volume = 0f;
                } else if (currentVolume >= maxVolume) {
                    volume = 1f;
                }
                player.setVolume(volume, volume);

                // The completion listener gets this player so it can act on it once playback ends.
                player.setOnCompletionListener(new MediaReleaseListener(player));
                // A freshly created player is not playing yet, so this starts it.
                if (!player.isPlaying()) {
                    player.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the shown image's fields under fixed keys. The stored IMAGE_ID is what
     * showImageNotification compares against next time to skip a repeat of the same image.
     */
    public static void saveImageState(Context context, Quote quote) {
        try {
            quote.getP();
            prefs = NotificationHelper.getPrefs(context);
            // String.valueOf turns a null field into the text "null" rather than storing a null.
            prefs.putString("IMAGE_AUTHOR", String.valueOf(quote.getA()));
            prefs.putString("IMAGE_AUTHOR_URL", String.valueOf(quote.getAu()));
            prefs.putString("IMAGE_PATH", String.valueOf(quote.getP()));
            prefs.putString("IMAGE_ID", String.valueOf(quote.getId()));
            // Marks the newly posted image as not yet opened.
            prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Saves the text item under the STORY_* keys and resets STORY_POS to 0; putInt takes the value
     * before the key.
     */
    public static void saveStoryState(Context context, NotificationItem item) {
        try {
            prefs = NotificationHelper.getPrefs(context);
            prefs.putInt(0, "STORY_POS");
            prefs.putString("STORY_DESCRIPTION", String.valueOf(item.getDescription()));
            prefs.putString("STORY_ID", String.valueOf(item.getId()));
            prefs.putString("STORY_READ", String.valueOf(item.getRead()));
            prefs.putString("STORY_FAVOURITE", String.valueOf(item.getFavourite()));

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Records an id only while the notification permission is granted. Without it the id stays
     * new, and a later message with the same id is processed again.
     */
    public static void saveReceivedId(Context context, String id, String key) {
        try {
            boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                return;
            }

            FavouriteStore prefs = NotificationHelper.getPrefs(context);
            // Null or empty ids are never recorded.
            if (!(id != null && !id.isEmpty())) {
                return;
            }

            String idsLoaded = prefs.preferences.getString(key, "");
            if (!idsLoaded.isEmpty()) {
                // Appends without checking for repeats: "" becomes "7", then "7@9". The handlers
                // call isNewReceivedId first, so in their flow repeats do not reach this point.
                idsLoaded = idsLoaded + '@' + id;
            } else {
                idsLoaded = id;
            }
            prefs.putString(key, idsLoaded);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Changes the caller's bundle by adding REGION, the display name of the current
     * configuration's country, before logging under the NOTIFICATION_HELPER event name.
     */
    public static void logAnalytics(Context context, Bundle bundle) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            String country = context.getResources().getConfiguration().locale.getDisplayCountry();
            bundle.putString("REGION", country);
            AppUtils.logEvent(analytics, context, "NOTIFICATION_HELPER", bundle);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Returns the first trigger time in milliseconds, which also serves as the alarm's request
     * code; callers keep it to pass to cancelAlarm later.
     */
    public static long scheduleDailyAlarm(Context context, int hourOfDay, int minute) {
        long requestCode = 100;
        try {

            Calendar calNow = Calendar.getInstance();
            Calendar calSet = Calendar.getInstance();
            calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calSet.set(Calendar.MINUTE, minute);
            calSet.set(Calendar.SECOND, 0);
            // A time already past today moves to tomorrow: at 18:30 a request for 09:00 fires
            // tomorrow at 09:00. A time equal to now is not before it and stays today.
            if (calSet.before(calNow)) {
                calSet.add(Calendar.DATE, 1);
            }
            // Seconds are zeroed, but the millisecond field keeps the value it had when the
            // Calendar was created. Only the low 32 bits of this value survive the int cast below.
            requestCode = calSet.getTimeInMillis();

            Intent intent = new Intent(context, AlarmReceiver.class);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            //schedule daily alarm
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Since API 19 repeating alarms are inexact, so the system may shift each daily
            // trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, requestCode, AlarmManager.INTERVAL_DAY, pendingIntent);
            ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
            PackageManager pm = context.getPackageManager();

            // Turns the receiver back on in case disableAlarm switched it off; without this the
            // alarm would fire into a disabled component.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            // On any failure the current time is returned instead, so callers always get a value.
            requestCode = Calendar.getInstance().getTimeInMillis();
            AppUtils.logException(e);
        }
        return requestCode;
    }

    /**
     * Queues one run of workerCls at once. The message travels as a single input string that the
     * worker reads under KEY_WORK_REQUEST_NOTIFICATION_DATA.
     */
    public static void scheduleWorkRequest(String notificationData, Context context, Class workerCls) {

        try {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("KEY_WORK_REQUEST_NOTIFICATION_DATA", notificationData);
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(workerCls);
            // Data refuses to build input above its size limit, and the exception is caught below,
            // so an oversized message is never enqueued.
            Data jobInputData = new Data.Builder().putAll(map).build();
            requestBuilder.setInputData(jobInputData);
            // Expedited work on API 31+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Once the expedited quota is used up the request runs as ordinary work instead of
                // being rejected.
                requestBuilder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
            }
            OneTimeWorkRequest workRequest = requestBuilder.build();
            WorkManager.getInstance(context).enqueue(workRequest);
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Schedules a one-time work request that runs at the given time with the given notification data.
     * @param notificationScheduleTime Time to schedule, either "dd/MM/yyyy HH:mm" or "hour:minute"
     * @param notificationData Notification data passed to the worker
     * @param context Context
     * @param workerCls Worker class to run
     */
    public static void scheduleNotificationAt(String notificationScheduleTime, String notificationData, Context context, Class workerCls) {
        // Clearing both in-memory ids keeps a scheduled message that shares the last id seen in
        // this process from being blocked by that check; the stored id lists still apply.
        try {
            lastArticleId = 0;
            lastImageId = 0;
            Calendar calNow = Calendar.getInstance();
            Calendar calSet = Calendar.getInstance();

            // A null time string throws here, and the catch below means nothing is scheduled.
            notificationScheduleTime = notificationScheduleTime.trim();
            // Sixteen characters is exactly two-digit day, month and four-digit year, then a space
            // and a two-digit HH:mm (2+1+2+1+4+1+2+1+2). Any other length with a colon is read as
            // hour:minute.
            if (notificationScheduleTime.length() == 16) {
                // Parsed with the device's default locale, in the format "dd/MM/yyyy HH:mm".
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                Date date = dateFormat.parse(notificationScheduleTime);
                calSet.setTime(date);
            } else if (notificationScheduleTime.contains(":")) {
                // "9:30" gives 09:30 and "7:75" gives 07:00 because the minute is reset. "9:"
                // splits into a single part, so parts[1] throws and nothing is scheduled.
                String[] parts = notificationScheduleTime.split(":");
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);
                if (minute >= 60) {
                    minute = 0;
                }
                if (hour >= 60) {
                    hour = 0;
                }
                calSet.set(Calendar.HOUR_OF_DAY, hour);
                calSet.set(Calendar.MINUTE, minute);
                calSet.set(Calendar.SECOND, 0);
            } else {
                // Any value with neither 16 characters nor a colon falls back to 12:15.
                int hour = 12;
                int minute = 15;
                calSet.set(Calendar.HOUR_OF_DAY, hour);
                calSet.set(Calendar.MINUTE, minute);
                calSet.set(Calendar.SECOND, 0);
            }

            // Only one day is added, so a full date more than a day in the past still gives a
            // negative delay.
            if (calSet.before(calNow)) {
                calSet.add(Calendar.DATE, 1);
            }

            long nowMillis = calNow.getTimeInMillis();
            long targetMillis = calSet.getTimeInMillis();

            // Milliseconds from now to the target; for example 30 minutes ahead gives 1800000.
            long delayMillis = targetMillis - nowMillis;

            // The work also waits for a network connection, so it can run later than the computed
            // time.
            Constraints workConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("KEY_WORK_REQUEST_NOTIFICATION_DATA", notificationData);
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(workerCls);
            Data jobInputData = new Data.Builder().putAll(map).build();
            requestBuilder.setInputData(jobInputData);
            requestBuilder.setConstraints(workConstraints);
            // setInitialDelay rejects a delay that would overflow when added to the current time.
            // The exception is caught below, so nothing is enqueued in that case.
            requestBuilder.setInitialDelay(delayMillis, TimeUnit.MILLISECONDS);
            OneTimeWorkRequest workRequest = requestBuilder.build();
            WorkManager.getInstance(context).enqueue(workRequest);
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Posts the image notification only when the quote's id differs from the stored IMAGE_ID and
     * from lastImageId, and only when a bitmap is present.
     */
    public static void showImageNotification(Context context, String title, String body, String typeNotification, Quote quote, Bitmap bitmap) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.createChannel(notificationManager);
            // Posted on channel id "1000"; on API 26 and later the notification appears only if a
            // channel with that id exists.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
            builder.setSmallIcon(R.drawable.logo_notification);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_phone_banner_portrait);
            builder.setLargeIcon(largeIcon);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(body);
            builder.setStyle(bigTextStyle);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            // Max priority, default sound and lights
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

            prefs = NotificationHelper.getPrefs(context);
            // Example: with "42" stored and quote id 42 the image is skipped and logged with the
            // _TRUE_C tag.
            boolean isNewImageId = !prefs.preferences.getString("IMAGE_ID", "").equals(String.valueOf(quote.getId())) && !((NotificationHelper.lastImageId) == quote.getId());
            if (isNewImageId) {
                // A new id with a null bitmap returns without posting or logging anything.
                if (bitmap != null) {
                    // This local int is the Android notification id; the static string of the same
                    // name is still what the analytics bundles below use.
                    int notificationId = NotificationHelper.nextNotificationId(context, prefs);
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(body);
                    bigPictureStyle.setBigContentTitle(title);
                    builder.setStyle(bigPictureStyle);
                    builder.setLargeIcon(bitmap);

                    // The intent carries everything needed to open the image, including the server
                    // the picture came from.
                    String imageId = String.valueOf(quote.getId());
                    Intent intent = new Intent(context, MainActivity.class);

                    intent.putExtra("IMAGE_AUTHOR", String.valueOf(quote.getA()));
                    intent.putExtra("IMAGE_AUTHOR_URL", String.valueOf(quote.getAu()));
                    intent.putExtra("IMAGE_PATH", String.valueOf(quote.getP()));
                    intent.putExtra("IMAGE_ID", imageId);
                    intent.putExtra("NOT_ID", notificationId);
                    intent.putExtra("TYPE", "IMAGE");
                    intent.putExtra("PENDING_INFO", typeNotification);
                    intent.putExtra("SERVE_URL", serveUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    ArrayList<Intent> parentIntents = new ArrayList<>();
                    ComponentName componentName = new ComponentName(context, MainActivity.class);
                    int insertPosition = parentIntents.size();
                    // A bad parent component is rethrown as IllegalArgumentException, which the
                    // outer catch logs, so nothing is posted in that case.
                    try {
                        Intent parentIntent = NavUtils.getParentActivityIntent(context, componentName);
                        while (parentIntent != null) {
                            parentIntents.add(insertPosition, parentIntent);
                            parentIntent = NavUtils.getParentActivityIntent(context, parentIntent.getComponent());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                        throw new IllegalArgumentException(e);
                    }
                    parentIntents.add(intent);


                    // Using the notification id as the request code gives each notification its
                    // own PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite
                    // the extras of earlier ones.
                    PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingNotificationIntent);

                    notificationManager.notify(notificationId, builder.build());

                    // Sound and state saving happen only after notify succeeds. saveImageState
                    // stores IMAGE_ID, which makes the next call with the same id a duplicate.
                    NotificationHelper.playSound(context);
                    NotificationHelper.saveImageState(context, quote);
                    // The pending remote image value is cleared once an image has been shown.
                    prefs.putString("KEY_REMOTE_NOT_IMAGE", "");
                    // The id is stored only when the permission is granted, while lastImageId
                    // below is set regardless, so within this process the same id is still
                    // blocked.
                    NotificationHelper.saveReceivedId(context, imageId, "KEY_PICTURE_NOTIFICATION_RECEIVED_IDS");
                    NotificationHelper.lastImageId = quote.getId();

                    // Reports whether the notification permission is granted at the moment the
                    // notification is posted.
                    boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", typeNotification);
                    bundle.putString("NOT_ID", NotificationHelper.notificationId);
                    bundle.putString("SHOW", "IMAGE_TRUE");
                    bundle.putString("HAS_NOT_PERM", hasPermission ? "TRUE" : "FALSE");

                    NotificationHelper.logAnalytics(context, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", typeNotification);
                bundle.putString("NOT_ID", NotificationHelper.notificationId);
                bundle.putString("DUPLICATE", NotificationHelper.notificationId + "_TRUE_C");
                bundle.putString("SHOW", "IMAGE_FALSE");

                NotificationHelper.logAnalytics(context, bundle);
            }
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reads not_title, not_msg, thumbnailUrl, id and PENDING_INFO; any missing field stays empty,
     * and the type defaults to REMOTE_ARTICLE.
     */
    public static void handleArticleMessage(Context context, String message) {
        NotificationHelper.prefs = NotificationHelper.getPrefs(context);
        String title = "";
        String body = "";
        String id = "";
        String thumbnailUrl;
        String typeNotification = "";

        try {
            JSONObject data = new JSONObject(message);
            if (data.has("not_title")) {
                title = data.getString("not_title");
            }
            if (data.has("not_msg")) {
                body = data.getString("not_msg");
            }
            if (data.has("thumbnailUrl")) {
                thumbnailUrl = data.getString("thumbnailUrl");
            } else {
                thumbnailUrl = "";
            }
            if (data.has("id")) {
                id = data.getString("id");
            }
            if (data.has("PENDING_INFO")) {
                typeNotification = data.getString("PENDING_INFO");
            } else {
                typeNotification = "REMOTE_ARTICLE";
            }

            // Set before the duplicate check so every analytics tag below carries this message's
            // id.
            NotificationHelper.notificationId = id;
            boolean newId = NotificationHelper.isNewReceivedId(context, id, "KEY_ARTICLE_NOTIFICATION_RECEIVED_IDS");
            if (newId) {

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationHelper.createChannel(notificationManager);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
                builder.setSmallIcon(R.drawable.logo_notification);
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_phone_banner_portrait);
                builder.setLargeIcon(largeIcon);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(body);
                builder.setStyle(bigTextStyle);
                builder.setContentTitle(title);
                builder.setContentText(body);
                builder.setAutoCancel(true);
                // Max priority, default sound and lights
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

                // A missing or non-numeric id throws NumberFormatException here, and the message
                // is dropped in the catch without any duplicate event.
                int articleId = Integer.parseInt(id);
                // In-memory guard for articles: a repeat of the last id in this process is logged
                // with the _TRUE_B tag, while a stored repeat got _TRUE_A above.
                if (!(NotificationHelper.lastArticleId == articleId)) {
                    NotificationHelper.lastArticleId = Integer.parseInt(id);
                    // Set before the load so any image code that reads notificationType sees an
                    // article.
                    NotificationHelper.notificationType = "ARTICLE";

                    // The half-built notification and the message fields go to ArticleNotifier,
                    // which receives the loaded bitmap and server URL through onBitmapPath.
                    BitmapPathCallback bitmapPathCallback = new ArticleNotifier(context, builder, title, body, id, notificationManager, typeNotification, message);

                    // This blocking load makes the handler itself a background-thread call; an
                    // empty thumbnailUrl is still sent through with only the base URL.
                    NotificationHelper.loadImageWithGlide(bitmapPathCallback, context, thumbnailUrl);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", typeNotification);
                    bundle.putString("NOT_ID", NotificationHelper.notificationId);
                    bundle.putString("DUPLICATE", NotificationHelper.notificationId + "_TRUE_B");
                    bundle.putString("SHOW", "ARTICLE_FALSE");

                    NotificationHelper.logAnalytics(context, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", typeNotification);
                bundle.putString("NOT_ID", NotificationHelper.notificationId);
                bundle.putString("DUPLICATE", NotificationHelper.notificationId + "_TRUE_A");
                bundle.putString("SHOW", "ARTICLE_FALSE");

                NotificationHelper.logAnalytics(context, bundle);
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reads not_title, not_msg, id, path, author, authorURL and PENDING_INFO; the type defaults to
     * IMAGE.
     */
    public static void handleImageMessage(Context context, String message) {
        NotificationHelper.prefs = NotificationHelper.getPrefs(context);

        String title = "";
        String body = "";
        String id = "";
        String path = "";
        String author = "";
        String authorURL = "";
        String typeNotification = "";
        try {
            JSONObject data = new JSONObject(message);
            if (data.has("not_title")) {
                title = data.getString("not_title");
            }
            if (data.has("not_msg")) {
                body = data.getString("not_msg");
            }

            if (data.has("id")) {
                id = data.getString("id");
            }
            if (data.has("path")) {
                path = data.getString("path");
            }
            if (data.has("author")) {
                author = data.getString("author");
            }
            if (data.has("authorURL")) {
                authorURL = data.getString("authorURL");
            }

            if (data.has("PENDING_INFO")) {
                typeNotification = data.getString("PENDING_INFO");
            } else {
                typeNotification = "IMAGE";
            }

            NotificationHelper.notificationId = id;
            // Checked against the picture id list, the same list showImageNotification writes to
            // once the image is posted.
            final boolean newId = NotificationHelper.isNewReceivedId(context, id, "KEY_PICTURE_NOTIFICATION_RECEIVED_IDS");
            if (newId) {
                Quote quote = new Quote();
                // A non-numeric id throws here, before any duplicate event is logged.
                quote.setId(Integer.parseInt(id));
                quote.setP(path);
                quote.setA(author);
                quote.setAu(authorURL);

                int imageId = Integer.parseInt(id);
                NotificationHelper.notificationType = "IMAGE";
                // An empty path is logged under the same _TRUE_B duplicate tag as a repeated id.
                // showImageNotification sets lastImageId once the image is shown.
                if (!path.isEmpty() && (!(NotificationHelper.lastImageId == imageId))) {
                    String imagePath = quote.getP();

                    // ImageLoadCallback gets the quote and the raw message so it can build the
                    // notification once the bitmap arrives.
                    BitmapPathCallback imageCallback = new ImageLoadCallback(context, title, body, typeNotification, quote, message);
                    // As with articles, this blocking Glide call requires the handler to run off
                    // the main thread.
                    NotificationHelper.loadImageWithGlide(imageCallback, context, imagePath);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", typeNotification);
                    bundle.putString("NOT_ID", NotificationHelper.notificationId);
                    bundle.putString("DUPLICATE", NotificationHelper.notificationId + "_TRUE_B");
                    bundle.putString("SHOW", "IMAGE_FALSE");

                    NotificationHelper.logAnalytics(context, bundle);
                }

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", typeNotification);
                bundle.putString("NOT_ID", NotificationHelper.notificationId);
                bundle.putString("DUPLICATE", NotificationHelper.notificationId + "_TRUE_A");
                bundle.putString("SHOW", "IMAGE_FALSE");

                NotificationHelper.logAnalytics(context, bundle);
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reads id, catId, title, desc and PENDING_INFO; the type defaults to REMOTE_TEXT.
     */
    public static void handleTextMessage(Context context, String message) {
        NotificationHelper.prefs = NotificationHelper.getPrefs(context);
        String id = "";
        String title = "";
        String description;
        String categoryId = "";
        String typeNotification = "";
        try {
            JSONObject data = new JSONObject(message);
            final ArrayList<NotificationItem> notificationItems = new ArrayList<>();
            if (data.has("id")) {
                id = data.getString("id");
            }
            if (data.has("catId")) {
                categoryId = data.getString("catId");
            }
            if (data.has("title")) {
                title = data.getString("title");
            }
            if (data.has("desc")) {
                description = data.getString("desc");
            } else {
                description = "";
            }
            if (data.has("PENDING_INFO")) {
                typeNotification = data.getString("PENDING_INFO");
            } else {
                typeNotification = "REMOTE_TEXT";
            }

            NotificationHelper.notificationId = id;
            boolean newId = NotificationHelper.isNewReceivedId(context, id, "KEY_TEXT_NOTIFICATION_RECEIVED_IDS");
            if (newId) {
                // A missing catId parses "" and throws, dropping the whole message in the catch,
                // while an empty id is accepted below as 0.
                int intTypeId = Integer.parseInt(categoryId);

                NotificationItem item = new NotificationItem();
                item.id = id.isEmpty() ? 0 : Integer.parseInt(id);
                item.typeId = intTypeId;
                item.description = description;
                // New items start unread, not favourite and without notes.
                item.read = "0";
                item.favourite = "0";
                item.notes = "";

                notificationItems.add(item);

                // The database insert and the notification are independent: a missing database
                // only skips the insert and logs it, and the notification still depends only on
                // the preference read next.
                final boolean isDBExists = AppConfig.databaseExists(context);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // The notification-enabled preference defaults to true when it has never been set.
                final boolean isNotificationEnabled = sharedPref.getBoolean(context.getString(R.string.key_notification_enabled), true);
                if (isDBExists) {
                    final ContextLoader databaseLoader = new ContextLoader(context, 3);
                    final MultiCallback databaseHolder = new MultiCallback(18);
                    // The loader task is submitted before the insert task, and both use the same
                    // databaseHolder.
                    BackgroundExecutor.execute(new NetworkExecutor(databaseLoader, 8, databaseHolder));
                    // The insert callback gets the enabled flag so the insert result can be
                    // handled with it.
                    InsertionCallback insertCallback = new InsertionCallback(context, isNotificationEnabled);
                    try {
                        final QuoteInsertRequest insertRequest = new QuoteInsertRequest(notificationItems, 19, insertCallback);
                        // An insert that fails to start is logged here and does not stop the
                        // notification below.
                        BackgroundExecutor.execute(new DbTask(databaseHolder, insertRequest, 0));
                    } catch (java.lang.Exception e) {
                        AppUtils.logException(e);
                    }

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", typeNotification);
                    bundle.putString("NOT_ID", NotificationHelper.notificationId);
                    bundle.putString("NOT_ENABLED", isNotificationEnabled ? "TRUE" : "FALSE");
                    bundle.putString("DB_EXISTS", isDBExists ? "TRUE" : "FALSE");
                    bundle.putString("SHOW", typeNotification + "_FALSE");

                    NotificationHelper.logAnalytics(context, bundle);
                }
                if (isNotificationEnabled) {
                    // Marks the new text notification as not yet opened before it is posted.
                    NotificationHelper.prefs.putBoolean("IS_NOTIFICATION_OPENED", false);
                    // notificationItems holds just the one item built above.
                    NotificationHelper.showTextNotification(context, notificationItems.get(0), typeNotification, title);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", typeNotification);
                    bundle.putString("NOT_ID", NotificationHelper.notificationId);
                    bundle.putString("NOT_ENABLED", isNotificationEnabled ? "TRUE" : "FALSE");
                    bundle.putString("SHOW", typeNotification + "_FALSE");

                    NotificationHelper.logAnalytics(context, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("NOT_TYPE", typeNotification);
                bundle.putString("NOT_ID", NotificationHelper.notificationId);
                bundle.putString("DUPLICATE", NotificationHelper.notificationId + "_TRUE");
                bundle.putString("SHOW", typeNotification + "_FALSE");
                logAnalytics(context, bundle);
            }
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }

    }

    /**
     * Posts a text notification that opens MainActivity with the STORY_* fields of the item, then
     * plays the sound, saves state and records the id.
     */
    public static void showTextNotification(Context context, NotificationItem item, String typeNotification, String title) {
        try {
            int notificationId = NotificationHelper.nextNotificationId(context, NotificationHelper.getPrefs(context));
            String text = item.getDescription();

            // Only an empty title is replaced by the app name; a null title stays null.
            if (title != null && title.isEmpty()) {
                title = context.getResources().getString(R.string.app_name);
            }
            // The type is copied into the shared static field and into the intent's TYPE extra.
            NotificationHelper.notificationType = typeNotification;
            String id = String.valueOf(item.getId());

            Intent intent = new Intent(context, MainActivity.class);

            intent.putExtra("STORY_POS", 0);
            intent.putExtra("STORY_ID", id);
            intent.putExtra("STORY_DESCRIPTION", String.valueOf(item.getDescription()));
            intent.putExtra("STORY_READ", String.valueOf(item.getRead()));
            intent.putExtra("STORY_FAVOURITE", String.valueOf(item.getFavourite()));

            intent.putExtra("NOT_ID", notificationId);
            intent.putExtra("TYPE", NotificationHelper.notificationType);
            intent.putExtra("PENDING_INFO", typeNotification);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            int MAX_LEN_TO_SHOW_STORY_TEXT = 120;

            // HTML markup is removed first so the length limit counts visible characters: a
            // 150-character text becomes its first 120 characters plus " ..." (124 in all).
            text = (Html.fromHtml(text)).toString();
            if (text != null && text.length() > MAX_LEN_TO_SHOW_STORY_TEXT) {
                text = text.substring(0, Math.min(text.length(), MAX_LEN_TO_SHOW_STORY_TEXT)) + " ...";
            }

            ArrayList<Intent> parentIntents = new ArrayList<>();
            ComponentName componentName = new ComponentName(context, MainActivity.class);
            int insertPosition = parentIntents.size();
            try {
                Intent parentIntent = NavUtils.getParentActivityIntent(context, componentName);
                while (parentIntent != null) {
                    parentIntents.add(insertPosition, parentIntent);
                    parentIntent = NavUtils.getParentActivityIntent(context, parentIntent.getComponent());
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                throw new IllegalArgumentException(e);
            }
            parentIntents.add(intent);

            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
            builder.setSmallIcon(R.drawable.logo_notification);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_phone_banner_portrait);
            builder.setLargeIcon(largeIcon);
            builder.setContentTitle(title);
            builder.setContentText(text);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The show_more string is joined straight onto the text with no separator added here.
            bigTextStyle.bigText(text + context.getResources().getString(R.string.show_more));
            builder.setStyle(bigTextStyle);
            builder.setAutoCancel(true);
            // Max priority, default sound and lights
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setContentIntent(pendingNotificationIntent);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.createChannel(notificationManager);

            // The id is recorded only after notify succeeds, so an exception before this point
            // leaves the message free to be shown again.
            notificationManager.notify(notificationId, builder.build());

            NotificationHelper.playSound(context);
            NotificationHelper.saveStoryState(context, item);

            NotificationHelper.getPrefs(context);
            // Records the id only while the permission is granted, the same rule as saveReceivedId
            // applies everywhere.
            NotificationHelper.saveReceivedId(context, id, "KEY_TEXT_NOTIFICATION_RECEIVED_IDS");

            final boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;

            Bundle bundle = new Bundle();
            bundle.putString("NOT_TYPE", typeNotification);
            // This is the item's id, "0" when the message had no id, not the static notificationId
            // used by the handlers.
            bundle.putString("NOT_ID", id);
            bundle.putString("SHOW", typeNotification + "_TRUE");
            bundle.putString("HAS_NOT_PERM", hasPermission ? "TRUE" : "FALSE");

            NotificationHelper.logAnalytics(context, bundle);
        } catch (java.lang.Exception e) {
            AppUtils.logException(e);
        }
    }

}
