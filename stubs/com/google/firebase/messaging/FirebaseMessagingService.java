/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging,
 * not served here): the Service base class of the app's push handler. A message is handed to the
 * service by starting it with an Intent whose string extras are the message's data (action
 * ACTION_MESSAGE or none); ACTION_NEW_TOKEN with extra "token" hands a new token. The service
 * calls onMessageReceived / onNewToken on the thread that starts it, then stops itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /**
     * Called for each message received.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Called when the app's registration token changes.
     */
    public void onNewToken(String token) {
    }

    /**
     * Hands the intent's message or token to the service, then stops it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
