/*
 * Provides static setters that each put one collaborator into a field of an IterableHelper,
 * writing the field directly instead of going through a constructor. Each call overwrites what the
 * field held before, and nothing here checks for null, so passing null clears that field. The
 * setter names do not always match the field names: setSyncHelper fills jwtProvider,
 * setMessageSender fills identityStore, setRecommendationHelper fills sessionStore and
 * setAnalyticsHelper fills marketingIds.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public abstract class IterableHelperBinder {
    /**
     * After this call the helper holds a reference to the Context for as long as the helper itself
     * is reachable.
     */
    public static void setContext(IterableHelper helper, Context ctx) {
        helper.context = ctx;
    }

    public static void setDeepLinkHelper(IterableHelper helper, SuspendDataStore deepLink) {
        helper.dsManager = deepLink;
    }

    public static void setTrackingHelper(IterableHelper helper, InAppMessageManager tracking) {
        helper.embeddedMsgHelper = tracking;
    }

    public static void setPopUpHelper(IterableHelper helper, IterablePopUpMsgHelper popUp) {
        helper.inAppMsgHelper = popUp;
    }

    public static void setInboxHelper(IterableHelper helper, IterableInboxMsgHelper inbox) {
        helper.inboxMsgHelper = inbox;
    }

    public static void setSyncHelper(IterableHelper helper, IterableSyncManager sync) {
        helper.jwtProvider = sync;
    }

    public static void setReminderSyncer(IterableHelper helper, ReminderSyncer reminder) {
        helper.leanPlumBlockHelper = reminder;
    }

    public static void setMessageSender(IterableHelper helper, IterableMessageSender msg) {
        helper.identityStore = msg;
    }

    public static void setRecommendationHelper(IterableHelper helper, RecommendationHelper rec) {
        helper.sessionStore = rec;
    }

    public static void setAnalyticsHelper(IterableHelper helper, ResourceIntConfig analytics) {
        helper.marketingIds = analytics;
    }

    public static void setConfigHelper(IterableHelper helper, PlacementIds config) {
        helper.placementIds = config;
    }
}
