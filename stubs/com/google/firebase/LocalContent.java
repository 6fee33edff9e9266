/*
 * Helper of the Firebase stand-ins in stubs/ (stands for no SDK class): finds the local content
 * folder that replaces the Firebase back end, reads its JSON files, maps values onto model classes
 * and posts work to the main thread, where the SDK delivers its results.
 *
 * The folder is the system property "content.dir", default "content" (relative to the working
 * directory, the repo root under Maven). Files: firebase/firestore.json, firebase/database.json,
 * firebase/remote_config.json, and www/ for Storage.
 */
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public final class LocalContent {

    /** Parses JSON numbers as Long when whole and Double otherwise, as Firebase hands them out. */
    public static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private LocalContent() {
    }

    /**
     * Returns the content folder: the system property content.dir, or "content".
     */
    public static File dir() {
        return new File(System.getProperty("content.dir", "content"));
    }

    /**
     * Returns a file under the content folder.
     */
    public static File file(String relativePath) {
        return new File(dir(), relativePath);
    }

    /**
     * Reads a JSON file under the content folder into maps (key order kept), lists, Long, Double,
     * String and Boolean. A missing file throws.
     */
    public static Object readJson(String relativePath) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(file(relativePath)), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, Object.class);
        }
    }

    /**
     * Maps a value read from JSON onto a class: the value itself if it already is one, else through
     * Gson onto the class's fields.
     */
    public static <T> T convert(Object value, Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        // Gson fills fields by name, unlike the Firebase SDK's mapper, which also uses getters and
        // setters and honours @PropertyName.
        return gson.fromJson(gson.toJsonTree(value), valueType);
    }

    /**
     * Runs the work later on the main looper, as the SDK delivers its results.
     */
    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /**
     * Returns a task that the work completes later on the main looper: with its result, or with
     * the exception it throws.
     */
    public static <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // Unlike the Firebase SDK, the result never comes from a network, and it is always
        // delivered through the main looper.
        post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
