/*
 * Sends app-wide event notifications, one method per event, each taking the Context to send from,
 * and registers receivers for them. Most events are abstract. broadcastMessage is built on
 * broadcastIntent, so its delivery follows whatever broadcastIntent does. The nested helper class
 * fills default flag values for three methods from a bit mask and then forwards the call.
 * broadcastSyncCompleted is suspend-style and must be given a continuation.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource;

import java.util.List;

public interface BroadcastSender {
    abstract class BroadcastSenderDefaults {
        /**
         * Mask bit 2 sets refresh to true and bit 4 sets force to false. For example, mask 6 sends
         * refresh true and force false regardless of the passed values, while mask 0 forwards them
         * unchanged. A non-null superCall throws UnsupportedOperationException before anything is
         * sent.
         */
        public static void broadcastFoodLogInStreakUpdated$default(BroadcastSender broadcastSender, Context context, boolean refresh, boolean force, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: broadcastFoodLogInStreakUpdated");
            }
            broadcastSender.broadcastFoodLogInStreakUpdated(context, (mask & 2) != 0 ? true : refresh, (mask & 4) != 0 ? false : force);
        }

        /**
         * Mask bit 2 replaces reload with true; mask 0 forwards the caller's value.
         */
        public static void broadcastForceReloadDay$default(BroadcastSender broadcastSender, Context context, boolean reload, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: broadcastForceReloadDay");
            }
            broadcastSender.broadcastForceReloadDay(context, (mask & 2) != 0 ? true : reload);
        }

        /**
         * Mask bit 4 replaces connected with false, so a caller that omits it reports a
         * disconnect. The context and activity source are forwarded as given.
         */
        public static void broadcastPhoneActivitySourceConnected$default(BroadcastSender broadcastSender, Context context, IActivitySource activitySource, boolean connected, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: broadcastPhoneActivitySourceConnected");
            }
            broadcastSender.broadcastPhoneActivitySourceConnected(context, activitySource, (mask & 4) != 0 ? false : connected);
        }
    }

    void broadcastAccountDeleted(Context context);

    void broadcastActivitySourceAdded(Context context, int sourceId, int dateInt, double amount, IActivitySource activitySource);

    void broadcastAppPaused(Context context);

    void broadcastAppStarted(Context context);

    void broadcastDayStatusChanged(Context context, int dateInt, boolean status);

    void broadcastDeepLink(Context context, String action, String key, String value);

    void broadcastDiaryCleared(Context context);

    void broadcastDiaryRefresh(Context context);

    void broadcastExerciseLogged(Context context);

    void broadcastFoodDataUpdated(Context context);

    void broadcastFoodLogInStreakUpdated(Context context, boolean refresh, boolean force);

    void broadcastFoodLogged(Context context, int dateInt);

    void broadcastForceReloadDay(Context context, boolean reload);

    void broadcastGoalUpdated(Context context);

    /**
     * The generic path: any Intent the caller builds goes through it, and broadcastMessage relies
     * on it for delivery.
     */
    void broadcastIntent(Context context, Intent intent);

    /** Announces an earned badge to the screens that show it; badgeType is "log_food" or "weigh_in". */
    default void broadcastMessage(Context context, String badgeName, String badgeType, String badgeId) {
        // Receivers find the badge by these exact action and extra-key strings, so changing any
        // one of them breaks a receiver that reads it.
        broadcastIntent(context, new Intent("intent_show_badge_notification")
                .putExtra("badge_name", badgeName)
                .putExtra("badge_type", badgeType)
                .putExtra("badge_id", badgeId));
    }

    /**
     * items is a raw List, so the element type is not checked at compile time.
     */
    void broadcastItemsUpdated(Context context, List items);

    /** The region (market) changed: the same broadcast that a region pick sends. */
    void sendMarketChanged(Context context);

    /** The stored cookbook recipe count changed. */
    void notifyRecipeCountChanged(Context context);

    /** The list of blocked members changed, so the community feed can refresh. */
    void notifyBlockedUsersChanged(Context context);

    void broadcastLogIn(Context context);

    void broadcastLogOut(Context context);

    void broadcastMealLogged(Context context, int dateInt, IMealType mealType, boolean refresh);

    void broadcastMealPlanUpdated(Context context, int planId, boolean updated);

    void broadcastNotificationsUpdated(Context context);

    void broadcastPhoneActivitySourceConnected(Context context, IActivitySource activitySource, boolean connected);

    void broadcastPremiumChanged(Context context, boolean premium, int source);

    void broadcastProfileChanged(Context context);

    void broadcastProfileSynced(Context context);

    void broadcastRemoteOpResult(Context context, IRemoteOpResultDIP remoteOpResult);

    void broadcastSessionExpired(Context context);

    void broadcastSettingsChanged(Context context);

    void broadcastSubscriptionChanged(Context context);

    void broadcastTabChanged(Context context, int tabId);

    void broadcastTimeRangeChanged(Context context, long start, long end);

    /**
     * Suspend-style: it returns the result or the suspension marker and resumes through the
     * continuation, so unlike the other broadcasts it cannot be called as fire-and-forget.
     */
    Object broadcastSyncCompleted(Context context, kotlin.coroutines.Continuation continuation);

    void broadcastTrialEnded(Context context);

    void broadcastTrialStarted(Context context);

    void broadcastUserOnboarded(Context context);

    void broadcastWaterLogged(Context context);

    void broadcastWeightLogged(Context context, long dateMillis);

    void broadcastWidgetRefresh(Context context);

    /**
     * Unlike registerReceiverForAction below, this takes no action, so the implementation decides
     * which actions the receiver hears.
     */
    void registerReceiver(Context context, BroadcastReceiver broadcastReceiver);

    void registerReceiverForAction(Context context, BroadcastReceiver broadcastReceiver, String action);
}
