/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not served
 * here): a received message; its data are the string entries of its bundle, less the keys the
 * transport reserves ("from", "message_type", "collapse_key", "google.*", "gcm.*").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the message's data: key -> value.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.matches("from|message_type|collapse_key|google\\..*|gcm\\..*")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** Builds a message to hand to a service, e.g. in a test. */
    public static class Builder {
        public final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        /**
         * Adds one data entry.
         */
        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        /**
         * Adds the data entries.
         */
        public Builder setData(Map<String, String> data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return this;
        }

        /**
         * Returns the message.
         */
        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
