/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, not served
 * here). Events are not sent anywhere: each one logged is kept in loggedEvents, for tests to read.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** Every event logged in this process, oldest first. Tests read it and may clear it. */
    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseAnalytics instance;

    /**
     * Returns the one instance of the process.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs an event with its parameters, at once on the caller's thread (a copy of the bundle is
     * kept; no bundle is kept as an empty one).
     */
    public void logEvent(String name, Bundle params) {
        // Unlike the SDK, which queues events for upload, the event only lands in loggedEvents,
        // and names and parameters go unchecked.
        loggedEvents.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /** One logged event: its name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        public LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }
}
