// Stand-in for CleverTap's SDK entry point (com.clevertap.android:clevertap-android-sdk's CleverTapAPI, the members
// the app calls). CleverTap is a marketing and ad service that is not rebuilt here: there is no CleverTap account or
// server, so profiles and events are sent nowhere and no inbox message arrives. Display units (the native display
// campaigns) are held on the device: those a campaign publishes (here only a test's own call of publishDisplayUnits)
// are handed to the registered display-unit listener on the main thread, as the SDK hands those its server sends.
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.clevertap.android.sdk.displayunits.DisplayUnitListener;
import com.clevertap.android.sdk.displayunits.model.CleverTapDisplayUnit;
import com.clevertap.android.sdk.inbox.CTInboxMessage;
import com.clevertap.android.sdk.interfaces.NotificationHandler;
import com.clevertap.android.sdk.pushnotification.INotificationRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {
    public enum LogLevel { OFF, INFO, DEBUG, VERBOSE }

    private static CleverTapAPI defaultInstance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayList<CleverTapDisplayUnit> displayUnits = new ArrayList<>();
    private DisplayUnitListener displayUnitListener;

    private CleverTapAPI() {
    }

    /** The device's one instance (the app's account). */
    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (defaultInstance == null) defaultInstance = new CleverTapAPI();
        return defaultInstance;
    }

    /** No instance holds another account's pushes here. */
    public static CleverTapAPI getGlobalInstance(Context context, String accountId) {
        return null;
    }

    /** A campaign's display units for this device; the listener, if any, gets them. */
    public void publishDisplayUnits(List<CleverTapDisplayUnit> units) {
        synchronized (displayUnits) {
            displayUnits.clear();
            displayUnits.addAll(units);
        }
        deliverDisplayUnits();
    }

    public void setDisplayUnitListener(DisplayUnitListener listener) {
        displayUnitListener = listener;
        deliverDisplayUnits();
    }

    public ArrayList<CleverTapDisplayUnit> getAllDisplayUnits() {
        synchronized (displayUnits) {
            return new ArrayList<>(displayUnits);
        }
    }

    private void deliverDisplayUnits() {
        DisplayUnitListener listener = displayUnitListener;
        ArrayList<CleverTapDisplayUnit> units = getAllDisplayUnits();
        if (listener != null && !units.isEmpty()) main.post(() -> listener.onDisplayUnitsLoaded(units));
    }

    /** Creates the app's channel on the device, as the SDK does. */
    public static void createNotificationChannel(Context context, String channelId, CharSequence channelName,
                                                 String channelDescription, int importance, boolean showBadge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        channel.setShowBadge(showBadge);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    public static void setDebugLevel(LogLevel level) {
    }

    public static void setNotificationHandler(NotificationHandler handler) {
    }

    public void initializeInbox() {
    }

    public void enableDeviceNetworkInfoReporting(boolean enabled) {
    }

    /** No inbox message arrives without CleverTap's server. */
    public ArrayList<CTInboxMessage> getAllInboxMessages() {
        return new ArrayList<>();
    }

    public int getInboxMessageUnreadCount() {
        return 0;
    }

    public void markReadInboxMessage(String messageId) {
    }

    public void deleteInboxMessage(String messageId) {
    }

    public void pushInboxNotificationViewedEvent(String messageId) {
    }

    public void pushDisplayUnitViewedEventForID(String unitId) {
    }

    public void pushDisplayUnitClickedEventForID(String unitId) {
    }

    public void onUserLogin(Map<String, Object> profile) {
    }

    public void pushProfile(Map<String, Object> profile) {
    }

    /** Reached only for a push of a CleverTap account (getGlobalInstance), of which there is none here. */
    public void renderPushNotificationOnCallerThread(INotificationRenderer renderer, Context context, Bundle extras) {
    }
}
