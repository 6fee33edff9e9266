/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, not
 * served here). A fetch reads <content.dir>/firebase/remote_config.json, an object of key -> value
 * (strings, numbers and booleans are read as their text; objects and arrays as their JSON text).
 * Activated values win over defaults; a key in neither gives "", 0, 0.0 or false. Tasks complete
 * later on the main looper.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.LocalContent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0.0;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    public static FirebaseRemoteConfig instance;

    public final Map<String, String> defaults = new HashMap<>();
    public Map<String, String> active = new HashMap<>();
    /** The last fetched values not yet activated, or null. */
    public Map<String, String> fetched;
    /** The settings. */
    public FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    /**
     * Returns the one instance of the process.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        // One instance for the whole process in this stub, while Firebase keeps one per
        // FirebaseApp.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Keeps the settings (the fetch interval is not applied: every fetch reads the file).
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return LocalContent.later(() -> {
            this.settings = settings;
            return null;
        });
    }

    /**
     * Sets the values used for keys that have no activated value.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        return LocalContent.later(() -> {
            this.defaults.clear();
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                this.defaults.put(entry.getKey(), asText(entry.getValue()));
            }
            return null;
        });
    }

    /**
     * Reads the values from the file; they apply after activate().
     */
    public Task<Void> fetch() {
        return LocalContent.later(() -> {
            fetched = readFile();
            return null;
        });
    }

    /**
     * Makes the last fetched values the active ones. The result is true if there were fetched
     * values to activate.
     */
    public Task<Boolean> activate() {
        return LocalContent.later(this::activateFetched);
    }

    /**
     * Fetches and activates in one step; the result is as for activate().
     */
    public Task<Boolean> fetchAndActivate() {
        return LocalContent.later(() -> {
            fetched = readFile();
            return activateFetched();
        });
    }

    /**
     * Returns the value of a key as a string, or "".
     */
    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    /**
     * Returns the value of a key as a long; a value that is not a whole number gives the default's,
     * or 0.
     */
    public long getLong(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            try {
                if (value != null) {
                    return Long.parseLong(value.trim());
                }
            } catch (NumberFormatException e) {
                // falls through to the default value
            }
        }
        return DEFAULT_VALUE_FOR_LONG;
    }

    /**
     * Returns the value of a key as a double; a value that is not a number gives the default's,
     * or 0.0.
     */
    public double getDouble(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            try {
                if (value != null) {
                    return Double.parseDouble(value.trim());
                }
            } catch (NumberFormatException e) {
                // falls through to the default value
            }
        }
        return DEFAULT_VALUE_FOR_DOUBLE;
    }

    /**
     * Returns the value of a key as a boolean: 1/true/t/yes/y/on are true and 0/false/f/no/n/off/""
     * false (any case); another value gives the default's, or false.
     */
    public boolean getBoolean(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            if (value == null) {
                continue;
            }
            String text = value.trim().toLowerCase(Locale.ROOT);
            if (text.matches("1|true|t|yes|y|on")) {
                return true;
            }
            if (text.matches("0|false|f|no|n|off|")) {
                return false;
            }
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    /**
     * Activates the fetched values, if any; true if it did.
     */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /**
     * Reads firebase/remote_config.json into key -> text.
     */
    public static Map<String, String> readFile() throws Exception {
        Map<String, String> values = new HashMap<>();
        Map<?, ?> json = (Map<?, ?>) LocalContent.readJson("firebase/remote_config.json");
        for (Map.Entry<?, ?> entry : json.entrySet()) {
            values.put(String.valueOf(entry.getKey()), asText(entry.getValue()));
        }
        return values;
    }

    /**
     * Returns the text of a JSON value: strings as they are, objects and arrays as JSON.
     */
    public static String asText(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Map || value instanceof Iterable) {
            return LocalContent.gson.toJson(value);
        }
        return String.valueOf(value);
    }
}
