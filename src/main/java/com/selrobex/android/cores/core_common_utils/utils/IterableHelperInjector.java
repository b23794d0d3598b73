/*
 * Static setters that each assign one dependency to one field of an existing IterableHelper,
 * eleven in all. They do no checks, so a null argument is stored as given, and a repeat call
 * replaces the earlier value. Each field keeps its default until its setter runs.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public abstract class IterableHelperInjector {

    public static void injectContext(IterableHelper target, Context context) {
        target.context = context;
    }

    /**
     * Despite its name, injectDefaults sets the coreDataStore field.
     */
    public static void injectDefaults(IterableHelper target, CoreDataStore coreDataStore) {
        target.coreDataStore = coreDataStore;
    }

    /**
     * injectInboxFactory stores a MessagingBridge in messagingBridge.
     */
    public static void injectInboxFactory(IterableHelper target, MessagingBridge messagingBridge) {
        target.messagingBridge = messagingBridge;
    }

    public static void injectPopUpHelper(IterableHelper target, IterablePopUpMsgHelper iterablePopUpMsgHelper) {
        target.iterablePopUpMsgHelper = iterablePopUpMsgHelper;
    }

    public static void injectInboxHelper(IterableHelper target, IterableInboxMsgHelper iterableInboxMsgHelper) {
        target.iterableInboxMsgHelper = iterableInboxMsgHelper;
    }

    /**
     * injectTracker stores a TextCache in textCache.
     */
    public static void injectTracker(IterableHelper target, TextCache textCache) {
        target.textCache = textCache;
    }

    /**
     * injectLoader stores the TimedLoader used for refresh timing.
     */
    public static void injectLoader(IterableHelper target, TimedLoader timedLoader) {
        target.timedLoader = timedLoader;
    }

    public static void injectSyncer(IterableHelper target, RemoteSyncer remoteSyncer) {
        target.remoteSyncer = remoteSyncer;
    }

    /**
     * injectProvider stores the FeatureFlagProvider.
     */
    public static void injectProvider(IterableHelper target, FeatureFlagProvider featureFlagProvider) {
        target.featureFlagProvider = featureFlagProvider;
    }

    /**
     * injectAdapter stores an IntResourceConfig, not an adapter type.
     */
    public static void injectAdapter(IterableHelper target, IntResourceConfig intResourceConfig) {
        target.intResourceConfig = intResourceConfig;
    }

    /**
     * injectConfig stores PlacementIds.
     */
    public static void injectConfig(IterableHelper target, PlacementIds placementIds) {
        target.placementIds = placementIds;
    }
}
