// Replacement for the Leanplum Android SDK 7.x (com.leanplum:leanplum-core), whose used API no
// registry serves (only 5.4.0, which lacks it). Leanplum's messaging service is not rebuilt: the SDK
// starts on the device and keeps its device and user ids, but there is no Leanplum server, so
// events, purchases and attributes are sent nowhere, content updates bring nothing new, and no message
// or action arrives. Once started it hands its CleverTap instance callbacks the device's CleverTap
// instance (the CleverTap stand-in), as the SDK does once its server names the CleverTap account.
package com.leanplum;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.clevertap.android.sdk.CleverTapAPI;
import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.CleverTapInstanceCallback;
import com.leanplum.callbacks.ForceContentUpdateCallback;
import com.leanplum.callbacks.StartCallback;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Leanplum {
    private static final String PREFERENCES = "com.leanplum";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final LeanplumInbox inbox = new LeanplumInbox();
    private static final List<StartCallback> startHandlers = new CopyOnWriteArrayList<>();
    private static final List<CleverTapInstanceCallback> cleverTapCallbacks = new CopyOnWriteArrayList<>();
    private static volatile Context appContext;
    private static volatile boolean started;
    private static volatile String deviceId;
    private static volatile String userId;

    private Leanplum() {
    }

    /** Starts on the device; the start handlers are told that it succeeded. */
    public static void start(Context context, Map<String, ?> userAttributes) {
        synchronized (Leanplum.class) {
            if (started) {
                return;
            }
            appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                LeanplumActivityHelper.watch((Application) appContext);
            }
            deviceId = readOrCreateDeviceId(appContext);
            started = true;
        }
        for (CleverTapInstanceCallback callback : cleverTapCallbacks) {
            callback.onInstance(CleverTapAPI.getDefaultInstance(appContext));
        }
        cleverTapCallbacks.clear();
        for (StartCallback handler : startHandlers) {
            handler.onResponse(true);
        }
    }

    private static String readOrCreateDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static boolean hasStarted() {
        return started;
    }

    /** Told when the start has run; at once when it already has. */
    public static void addStartResponseHandler(StartCallback handler) {
        synchronized (Leanplum.class) {
            if (!started) {
                startHandlers.add(handler);
                return;
            }
        }
        handler.onResponse(true);
    }

    /** Handed the CleverTap instance once started; at once when it already has. */
    public static void addCleverTapInstanceCallback(CleverTapInstanceCallback callback) {
        synchronized (Leanplum.class) {
            if (!started) {
                cleverTapCallbacks.add(callback);
                return;
            }
        }
        callback.onInstance(CleverTapAPI.getDefaultInstance(appContext));
    }

    /** Actions are run by messages from the Leanplum server; none arrive here. */
    public static void defineAction(String name, int kind, ActionArgs args, ActionCallback responder,
                                    ActionCallback dismissResponder) {
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        Leanplum.userId = userId;
    }

    public static void setUserAttributes(Map<String, ?> attributes) {
    }

    public static void track(String event, Map<String, ?> params) {
    }

    public static void trackPurchase(String event, double value, String currencyCode, Map<String, ?> params) {
    }

    /** No server answers, so the update completes with nothing new. */
    public static void forceContentUpdate(ForceContentUpdateCallback callback) {
        callback.onContentUpdated(true);
    }

    public static LeanplumInbox getInbox() {
        return inbox;
    }
}
