/*
 * Drives the app under Robolectric as a host would. serve starts one content server for the whole
 * JVM and shares its request log through system properties. installDatabase copies a prepared
 * database into place. launch and follow then move from screen to screen. All waiting goes through
 * settle, which advances the main looper in 100 ms steps with short real sleeps in between, so
 * that background threads can post their results back. Call serve before launching anything that
 * reaches the server.
 */
package com.galnonia.psychologicalfactsmulti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ContentServer;

/**
 * Runs the app as its host would under Robolectric: the content server stands in for the outside servers,
 * activities are followed from the one that starts them, the main looper and its clock run as the app
 * needs while background threads work in real time, and each screen reached can be written as a PNG.
 */
public final class AppRun {
    /**
     * Set only in the sandbox that started the server; in other sandboxes it stays null, and they
     * reach the log through log().
     */
    public static ContentServer server;

    /** Starts the content server on the port the app's URLs use, once per JVM. */
    public static void serve() throws Exception {
        // Sends android.util.Log output to stdout, so the app's logging shows in the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // one server per JVM, also when Robolectric loads this class again in another sandbox
        if (server == null && System.getProperty("content.server.port") == null) {
            server = new ContentServer();
            server.start(443);
            System.setProperty("content.server.port", "443");
            // The list itself goes into the system properties so that log() returns the same
            // object from any sandbox.
            System.getProperties().put("content.server.log", server.log);
        }
    }

    /** The content server's request log ("status host/uri" lines), whichever sandbox started it. */
    @SuppressWarnings("unchecked")
    public static List<String> log() {
        return (List<String>) System.getProperties().get("content.server.log");
    }

    /**
     * Puts the sample database where the splash would have unzipped it (databases/psy.db), as after
     * a first start; the build makes it from content/db/psy.sql.
     */
    public static void installDatabase() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("psy.db");
        // The databases directory may not exist on a fresh application; REPLACE_EXISTING lets
        // repeated calls overwrite an earlier copy.
        db.getParentFile().mkdirs();
        Files.copy(new File("target/content/psy.db").toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Creates, starts and resumes the activity for intent. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // ready for clicks.
        return controller.setup().get();
    }

    /**
     * Runs the main looper for ms of its clock in small steps, giving background threads real time
     * between the steps, so that their results posted to the main thread are handled.
     */
    public static void settle(long ms) {
        // Example: settle(250) takes steps at t = 0, 100 and 200. That advances the looper clock
        // 300 ms and sleeps about 60 ms of real time; the final idle runs tasks already due
        // without moving the clock.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to ms, both of real time (for background threads) and of the main looper's clock,
     * for from to start an activity, and returns its intent, or null.
     */
    public static Intent nextStarted(Activity from, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Loops until both limits pass: t counts looper time in 100 ms steps and end is wall-clock
        // time. With ms = 2000 there are at least 21 checks, even if real time has already run
        // out.
        for (long t = 0; t <= ms || System.currentTimeMillis() < end; t += 100) {
            // Each call takes the intent off the queue, so a skipped permission request is not
            // seen again.
            Intent next = shadowOf(from).getNextStartedActivity();
            // the system's permission dialog is answered by the caller, not followed
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                return next;
            }
            settle(100);
        }
        return null;
    }

    /** Launches the activity that from starts within ms, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from, long ms) throws Exception {
        Intent next = nextStarted(from, ms);
        // An implicit intent has no component to map to a class, so it counts as nothing started.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(cls, next);
    }

    /** Draws the activity's window into target/screenshots/name.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out has zero size; the 480 by 800 fallback keeps
        // createBitmap from rejecting it.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the path so each screenshot can be found from the test output.
        System.out.println(activity.getClass().getSimpleName() + " -> " + file.getPath());
        return file;
    }
}
