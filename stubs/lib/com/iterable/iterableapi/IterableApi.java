// Replacement for the Iterable Android SDK's IterableApi (com.iterable:iterableapi), which no registry
// serves. Iterable's messaging service is not rebuilt: the SDK initializes here and keeps the
// current user, but there is no Iterable server, so events, profile updates and clicks are sent
// nowhere, no push token is registered, and no in-app or embedded message arrives.
package com.iterable.iterableapi;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IterableApi {
    private static final IterableApi instance = new IterableApi();
    private static final List<IterableInitializationCallback> pendingCallbacks = new ArrayList<>();
    private static boolean initialized;

    private final IterableInAppManager inAppManager = new IterableInAppManager();
    private final IterableEmbeddedManager embeddedManager = new IterableEmbeddedManager();
    private volatile String userId;

    private IterableApi() {
    }

    public static IterableApi getInstance() {
        return instance;
    }

    public static synchronized boolean isSDKInitialized() {
        return initialized;
    }

    /** Runs the callback now when the SDK is initialized, else once initialize has run. */
    public static void onSDKInitialized(IterableInitializationCallback callback) {
        synchronized (IterableApi.class) {
            if (!initialized) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        callback.onSDKInitialized();
    }

    /** Initializes the SDK, then runs the callbacks that waited for it and the given one. */
    public static void initialize(Context context, String apiKey, IterableConfig config,
                                  IterableInitializationCallback callback) {
        List<IterableInitializationCallback> waiting;
        synchronized (IterableApi.class) {
            if (initialized) {
                return;
            }
            initialized = true;
            waiting = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (IterableInitializationCallback pending : waiting) {
            pending.onSDKInitialized();
        }
        if (callback != null) {
            callback.onSDKInitialized();
        }
    }

    public String getUserId() {
        return userId;
    }

    /** A null user id logs the user out. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The JWT would authorize requests to the Iterable server, which there is none of here. */
    public void setUserId(String userId, String authToken) {
        this.userId = userId;
    }

    /** The new address can't be sent to any server, so the update fails. */
    public void updateEmail(String newEmail, SuccessHandler successHandler, FailureHandler failureHandler) {
        if (failureHandler != null) {
            failureHandler.onFailure("No Iterable server can be reached", null);
        }
    }

    public void updateUser(JSONObject dataFields, boolean mergeNestedObjects) {
    }

    public void updateSubscriptions(Integer[] emailListIds, Integer[] unsubscribedChannelIds,
                                    Integer[] unsubscribedMessageTypeIds, Integer[] subscribedMessageTypeIds,
                                    Integer campaignId, Integer templateId) {
    }

    public void track(String eventName, JSONObject dataFields) {
    }

    public void trackPurchase(double total, List<Object> items, JSONObject dataFields) {
    }

    public void trackEmbeddedClick(IterableEmbeddedMessage message, String buttonIdentifier, String clickedUrl) {
    }

    /** No push token is issued here, so there is nothing to register. */
    public void registerForPush() {
    }

    /** No push token was registered, so there is nothing to disable. */
    public void disablePush() {
    }

    public IterableInAppManager getInAppManager() {
        return inAppManager;
    }

    public IterableEmbeddedManager getEmbeddedManager() {
        return embeddedManager;
    }

    public interface SuccessHandler {
        void onSuccess(JSONObject data);
    }

    public interface FailureHandler {
        void onFailure(String reason, JSONObject data);
    }
}
