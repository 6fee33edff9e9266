/*
 * Holds app-wide settings as mutable static fields, plus helpers built around them. The database
 * helpers all work on one file, psy.db in the app's databases folder. unzipDatabase clears it
 * through deleteDatabase and rewrites it from a zip held in memory, and databaseExists checks
 * whether it is there. fetchInBackground runs a BackgroundTask on its own one-thread executor.
 * setBackground picks either a gradient drawable or an asset image by index, loads it into an
 * image view with Glide, records the chosen index in backgroundIndex and returns it.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.notify.BackgroundTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galnonia.psychologicalfactsmulti.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

public abstract class AppConfig {
    public static boolean useGradientBackground;
    /**
     * Last background index written by the setters below; setAssetBackground treats the default 1
     * as unset and replaces it with a random value.
     */
    public static int backgroundIndex = 1;
    public static String pictureQuoteSets = "quotes";
    public static String randomQuoteSets = "quotes";
    public static String cdnPrefix = "";

    public static String baseUrl = "https://bucket.region.storage.example/";
    /**
     * Concatenated once when the class initialises, so assigning cdnPrefix later does not change
     * this value.
     */
    public static String spacesUrl = "https://bucket.region." + cdnPrefix + "storage.example/";
    public static final String cdnUrl = "https://bucket.region.cdn.storage.example/";

    public static final String articlesCollection = "articles";
    public static int articleQueryLimit = 10;
    public static boolean unsplashEnabled, pixabayEnabled, inAppReviewEnabled, randomServerEnabled, randomNotServerEnabled, cdnEnabled;
    public static String articleIdRange = "1@300";
    public static int articleSampleSize = 5;
    public static int maxContentRating = 12;
    public static boolean useBackupUrls, useAlternateUrl, isSmallTextSize;
    public static int dataSource, mode;

    public static final String[] fontFiles = {
            "aleo.otf",
            "raleway.ttf",
            "antonio.ttf",
            "appletea.ttf",
            "helvetican.ttf",
            "azoft.ttf",
            "bebas.otf",
            "blenda.otf",
            "comfortaa.ttf",
            "crimson.ttf",
            "cunia.ttf",
            "dancingscript.otf",
            "dephion.otf",
            "graduate.ttf",
            "greatvibes.ttf",
            "jamesstroker.ttf",
            "kavon_font.ttf",
            "limerock.ttf",
            "lusia.ttf",
            "merriweathersans.otf",
            "ontel.ttf",
            "oswald.ttf",
            "platnomor.ttf",
            "sansation.ttf",
            "scada.ttf",
            "spartanmb.otf",
            "trocchi.otf",
            "vigrand.ttf",
            "yesteryear.ttf"
    };

    /**
     * Replaces psy.db with the contents of a zip archive held in memory. It returns false for null
     * bytes or when any step throws. The old file is deleted before extraction, so a failure can
     * leave no database or only part of one.
     * Bytes that hold no zip entry, such as an error body, write no database and return false.
     */
    public static boolean unzipDatabase(Context context, byte[] bytesFromResponse) {
        // Starts true and every failure path clears it, so true means the copy ran with no
        // exception and the file exists afterwards.
        boolean status = true;
        if (bytesFromResponse != null) {
            try {
                AppConfig.deleteDatabase(context);
                InputStream is = null;
                BufferedInputStream bis = null;
                ZipInputStream zis = null;
                try {
                    is = new ByteArrayInputStream(bytesFromResponse);
                    bis = new BufferedInputStream(is);
                    zis = new ZipInputStream(bis);
                } catch (Exception e) {
                    AppUtils.logException(e);
                    throw new Error("Failed to read bytes++++");
                }

                String dbDir = context.getApplicationInfo().dataDir + "/databases/";
                String dbPath = dbDir + "psy.db";
                // The folder is missing on a fresh install until some database has been opened.
                new File(dbDir).mkdirs();
                try {
                    byte[] buffer = new byte[2048];

                    // Every entry of the archive is written to the same database file.
                    while (zis.getNextEntry() != null) {
                        // Opening without append truncates the file, so when the archive has
                        // several entries only the last entry's bytes remain.
                        FileOutputStream fos = new FileOutputStream(dbPath);
                        try {
                            // read returns -1 at the end of the current entry, which ends this
                            // inner loop; the next getNextEntry call then advances to the
                            // following entry.
                            int count = zis.read(buffer);
                            while (count > 0) {
                                fos.write(buffer, 0, count);
                                count = zis.read(buffer);
                            }

                            zis.closeEntry();
                        } catch (Exception e) {
                            AppUtils.logException(e);
                            status = false;
                        } finally {
                            // If close throws, the exception leaves the entry loop and reaches the
                            // outer catch, which marks failure and stops reading any further
                            // entries.
                            fos.close();
                        }
                    }
                    // This check is what reports false for an archive with no entries, since the
                    // loop then never creates the file.
                    if (!new File(dbPath).exists()) {
                        status = false;
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    status = false;
                } finally {
                    // A failure while closing the streams also counts as a failure, even when the
                    // database was written completely.
                    try {
                        is.close();
                        zis.close();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        status = false;
                    }
                }

            } catch (Exception e) {
                AppUtils.logException(e);
                status = false;
            }

        } else {
            status = false;
        }

        return status;
    }

    /**
     * Does nothing when databaseExists reports no file; any exception is logged and swallowed, so
     * callers cannot tell whether the deletion happened.
     */
    public static void deleteDatabase(Context context) {
        try {
            String dir = context.getApplicationInfo().dataDir + "/databases/";
            String dbFilePath = dir + "psy.db";
            boolean exists = AppConfig.databaseExists(context);
            if (exists) {
                context.deleteDatabase(dbFilePath);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Each call creates its own single-thread executor. Calling shutdown right after execute still
     * lets the queued task run, and the thread then ends, so this returns at once without waiting.
     * When the callback is invoked is decided by BackgroundTask.
     */
    public static void fetchInBackground(app.async.ResultCallback callback, Context context, String name) {
        try {
            ExecutorService ex = Executors.newSingleThreadExecutor();

            Runnable task = new BackgroundTask(callback, context, name);
            ex.execute(task);
            ex.shutdown();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Returns false both when the file is missing and when building the path throws.
     */
    public static boolean databaseExists(Context context) {
        boolean exists = false;
        try {
            String dir = context.getApplicationInfo().dataDir + "/databases/";
            String dbFilePath = dir + "psy.db";
            File file = new File(dbFilePath);
            exists = file.exists();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return exists;
    }

    /**
     * Returns 1 when view is null or a helper throws. Otherwise it returns the index the helper
     * settled on, which may differ from the index passed in.
     */
    public static int setBackground(
            Context context,
            View view,
            int index,
            boolean isGradient) {
        if (view != null) {
            try {
                if (isGradient) {
                    return setGradientBackground(context, view, index);
                } else {
                    return setAssetBackground(context, view, index);
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }

        return 1;
    }

    public static int setGradientBackground(
            Context context,
            View view,
            int index) {

        try {
            Random rand = new Random();
            // Only -1, 0 and values above 16 are randomised, to 1..16: nextInt(16) yields 0..15,
            // so 0 becomes 1 and 15 becomes 16. backgroundIndex is updated only in this case, and
            // other negative values are kept unchanged.
            if (index == -1
                    || index == 0
                    || index > 16) {
                index = rand.nextInt(16) + 1;
                AppConfig.backgroundIndex = index;
            }

            String path = "background_gradient" + index;
            // Looks the drawable up by name, so index 4 gives background_gradient4; a name with no
            // matching drawable yields 0.
            int resId = context.getResources().getIdentifier(path , "drawable",
                    context.getPackageName());

            // The view must be an AppCompatImageView. Any other type throws ClassCastException,
            // which is logged, and the index is still returned.
            Glide.with(context)
                    .load(resId)
                    .placeholder(R.drawable.background)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((AppCompatImageView)view);

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return index;
    }

    public static int setAssetBackground(
            Context context,
            View view,
            int index) {
        try {
            Random rand = new Random();
            // Index 1 is randomised here as well. nextInt(15) + 2 yields 2..16, so a draw of 0
            // gives 2 and a draw of 14 gives 16.
            if (index == -1
                    || index == 0
                    || index == 1
                    || index > 16) {
                // 15 images for asset.
                index = rand.nextInt(15) + 2;
            }
            // Unlike the gradient path, the index is stored every time, whether it was randomised
            // or not.
            AppConfig.backgroundIndex = index;

            String path = "bg" + index;
            String assetPath = "backgrounds" + File.separator + path + ".jpg";
            String uri = "file://"
                    + "/"
                    + "android_asset/"
                    + assetPath;

            Glide.with(context)
                    .load(Uri.parse(uri))
                    .placeholder(R.drawable.background)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((AppCompatImageView)view);

        } catch (Exception e) {
            // On any failure, the view gets the static background drawable instead of the asset
            // image.
            view.setBackgroundResource(R.drawable.background);
            AppUtils.logException(e);
        }

        return index;
    }
}
