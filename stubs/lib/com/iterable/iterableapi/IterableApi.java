// Replacement for the Iterable Android SDK's IterableApi (com.iterable:iterableapi), which no registry
// serves. Iterable's messaging service is not rebuilt: the SDK initializes here and keeps the
// current user, and, as the SDK does for a new user, asks the config's auth handler for the user's
// JWT (which the app fetches from its own server) and keeps it. There is no Iterable server, so
// events, profile updates and clicks are sent nowhere; messages arrive only as pushes
// (IterableFirebaseMessagingService).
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
    private volatile String authToken;
    private volatile IterableConfig config;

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
            instance.config = config;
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

    /** The JWT that authorizes the current user, or null before one is had. */
    public String getAuthToken() {
        return authToken;
    }

    /** A null user id logs the user out; a new user's JWT is asked of the auth handler in the background. */
    public void setUserId(String userId) {
        this.userId = userId;
        this.authToken = null;
        IterableConfig current = config;
        if (userId == null || current == null || current.authHandler == null) {
            return;
        }
        IterableAuthHandler handler = current.authHandler;
        new Thread(() -> {
            String token = handler.onAuthTokenRequested();
            if (token == null) {
                handler.onAuthFailure(new AuthFailure("No JWT for user " + userId));
            } else if (userId.equals(this.userId)) {
                authToken = token;
                handler.onTokenRegistrationSuccessful(token);
            }
        }, "iterable-auth").start();
    }

    /** Keeps the user and the JWT the app already has. */
    public void setUserId(String userId, String authToken) {
        this.userId = userId;
        this.authToken = authToken;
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
