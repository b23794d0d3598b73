// Replacement for the Iterable Android SDK's push entry points (com.iterable:iterableapi), which no
// registry serves. Iterable's push service is not rebuilt: a new FCM token isn't registered with any
// server, and no push is shown from here.
package com.iterable.iterableapi;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class IterableFirebaseMessagingService {
    /** The data key that marks a push sent by Iterable. */
    private static final String ITERABLE_DATA_KEY = "itbl";

    private IterableFirebaseMessagingService() {
    }

    public static boolean isIterablePush(RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey(ITERABLE_DATA_KEY);
    }

    /** False: this stand-in shows no notification, so the message is left unhandled. */
    public static boolean handleMessageReceived(Context context, RemoteMessage remoteMessage) {
        return false;
    }

    /** There is no Iterable server to send the new token to. */
    public static void handleTokenRefresh() {
    }
}
