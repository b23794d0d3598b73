// Replacement for the Iterable Android SDK's push entry points (com.iterable:iterableapi), which no
// registry serves. An Iterable push that reaches the app's messaging service is shown as a
// notification whose tap opens the app with the push's data (its "itbl" extra), and is kept in the
// inbox of IterableApi's in-app manager. A new FCM token has no Iterable server to go to.
package com.iterable.iterableapi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Date;
import java.util.Map;

public class IterableFirebaseMessagingService {
    /** The data key that marks a push sent by Iterable. */
    private static final String ITERABLE_DATA_KEY = "itbl";

    private IterableFirebaseMessagingService() {
    }

    public static boolean isIterablePush(RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey(ITERABLE_DATA_KEY);
    }

    /** The channel this stand-in posts Iterable pushes on. */
    private static final String CHANNEL_ID = "iterable_push";

    /**
     * Shows an Iterable push and keeps it in the inbox; false for any other message, which is left
     * unhandled. The data keys "title" and "body" give the text; "itbl" holds the push's JSON
     * metadata, whose "messageId" names the message.
     */
    public static boolean handleMessageReceived(Context context, RemoteMessage remoteMessage) {
        if (!isIterablePush(remoteMessage)) {
            return false;
        }
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String body = data.get("body");
        String messageId = remoteMessage.getMessageId();
        try {
            messageId = new JSONObject(data.get(ITERABLE_DATA_KEY)).optString("messageId", messageId);
        } catch (Exception ignored) {
        }
        if (messageId == null) {
            messageId = String.valueOf(System.currentTimeMillis());
        }
        IterableApi.getInstance().getInAppManager().addMessage(new IterableInAppMessage(messageId,
                new IterableInAppMessage.Content(body == null ? "" : body), new JSONObject(), new Date(), 0,
                true, true, new IterableInAppMessage.InboxMetadata(title, body)));

        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            return true;
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            open.putExtra(entry.getKey(), entry.getValue());
        }
        PendingIntent tap = PendingIntent.getActivity(context, messageId.hashCode(), open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(messageId.hashCode(), builder.build());
        return true;
    }

    /** There is no Iterable server to send the new token to. */
    public static void handleTokenRefresh() {
    }
}
