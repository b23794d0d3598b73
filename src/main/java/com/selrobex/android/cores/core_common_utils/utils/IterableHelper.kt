/*
 * Sends the signed-in user's profile fields, events, purchases and channel subscriptions to the
 * Iterable SDK, and starts and configures the SDK, delegating inbox, popup and embedded messages
 * to injected helpers. Most setters build a small map and pass it to trackAttributes, which waits
 * for SDK initialization, turns dotted keys into nested JSON objects and calls updateUser.
 * startIterable must run before the SDK-deferred work can execute, and its ready callback wires
 * the inbox listener and loads cached popup and embedded messages. Every lateinit field must be
 * assigned before a method that reads it is called.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.app.Application
import android.content.Context
import com.iterable.iterableapi.IterableActionSource
import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableConfig
import com.iterable.iterableapi.IterableInAppMessage
import com.selrobex.android.util.BroadcastSupport
import org.json.JSONArray
import org.json.JSONObject
import java.util.TimeZone

/**
 * Facade over the Iterable SDK for user attributes, events, push registration,
 * inbox, embedded and in-app popup messages.
 */
class IterableHelper : AnalyticsTracker {

    companion object {
        /**
         * Map a LeanPlum goal string value to an Iterable segment name.
         * Unknown values fall back to "unsure".
         */
        fun mapGoalToSegment(leanPlumGoal: String): String = when (leanPlumGoal) {
            "weight maintenance" -> "weight maintenance"
            "weight loss", "slow weight loss" -> "weight loss"
            else -> "unsure"
        }

        /** Appends a midnight UTC time to a bare date unless the value already has a time part. */
        fun normalizeDateTime(yyyyMmDd: String): String {
            // A blank input yields an empty string rather than a midnight timestamp.
            if (yyyyMmDd.isBlank()) return ""
            // The length check comes first, so index 10 is only read on strings of 19 or more
            // characters. A 10-character bare date gets " 00:00:00 +00:00" appended, and a 19+
            // character value with a space at index 10 is returned unchanged.
            return if (yyyyMmDd.length >= 19 && yyyyMmDd[10] == ' ') yyyyMmDd
            else "$yyyyMmDd 00:00:00 +00:00"
        }

        fun difference(first: Double, second: Double): Double = first - second
    }

    /**
     * Supplies the auth token in setUserId through syncIterable, is cleared by clearUser, and is
     * handed to the auth handler built in startIterable.
     */
    lateinit var jwtProvider: IterableSyncManager

    /**
     * Holds the stored marketing-attribute tracking flags read by shouldStartIterable and
     * shouldUploadUserMarketingAttributeToServer and turned off by blockUserOnIterable.
     */
    lateinit var dsManager: SuspendDataStore

    lateinit var inboxMsgHelper: IterableInboxMsgHelper

    lateinit var inAppMsgHelper: IterablePopUpMsgHelper

    lateinit var embeddedMsgHelper: InAppMessageManager

    lateinit var placementIds: PlacementIds

    lateinit var sessionStore: RecommendationHelper

    lateinit var identityStore: IterableMessageSender

    lateinit var leanPlumBlockHelper: ReminderSyncer

    lateinit var marketingIds: ResourceIntConfig

    lateinit var context: Context

    /**
     * Set the popup click callback.
     */
    fun setInAppMessageListener(callback: (String) -> Unit) {
        inAppMsgHelper.setClickCallback(callback)
    }

    override fun setHeightCm(heightCm: Double) {
        // Zero or negative heights are dropped instead of being sent.
        if (heightCm <= 0.0) return
        trackAttributes(mapOf("height.cm" to heightCm), false)
    }

    override fun isTrackingEnabled(): Boolean =
        ApplicationUtilsHolder.applicationUtils.isAnalyticsEnabled()

    override fun setEmailAttribute(email: String) {
        if (email.isBlank()) return
        trackAttributes(mapOf("email" to email), false)
    }

    override fun setUserType(userType: String) =
        trackAttributes(mapOf("user_type" to userType), false)

    fun setTimeZone(ianaId: String) =
        trackAttributes(mapOf("timeZone" to ianaId), false)

    override fun setGoalWeightKg(weightKg: Double) =
        trackAttributes(mapOf("weight.goal_kg" to weightKg), false)

    override fun isIterableInitialized(): Boolean =
        IterableApi.isSDKInitialized()

    override fun clearUser() {
        // The SDK-side steps wait for initialization, but the three local resets below run
        // immediately, even if the SDK never starts.
        IterableApi.onSDKInitialized {
            IterableApi.getInstance().disablePush()
            IterableApi.getInstance().setUserId(null)
        }
        inboxMsgHelper.clearDeletedMessages()
        inAppMsgHelper.reset()
        jwtProvider.clear()
    }

    override fun setWeightUnit(unit: String) {
        if (unit.isBlank()) return
        trackAttributes(mapOf("weight.unit" to unit), false)
    }

    override fun trackEvent(eventName: String, params: Map<String, Any?>) {
        // An empty params map sends null data instead of an empty JSON object.
        val data = params.takeIf { it.isNotEmpty() }?.let { map ->
            JSONObject().also { d ->
                for ((k, v) in map) d.put(k, v)
            }
        }
        IterableApi.getInstance().track(eventName, data)
    }

    override suspend fun blockUserOnIterable(
        context: Context,
        userId: Long,
        flush: Boolean
    ): Boolean {
        // If the SDK has not started, the stored tracking setting is left untouched and false is
        // returned. Otherwise the setting is turned off first and the reminder sync result is
        // returned.
        if (!IterableApi.isSDKInitialized()) return false
        dsManager.setUserSettingsMarketingAttributeTracking(context, false)
        return leanPlumBlockHelper.syncReminder(context, userId, flush)
    }

    override suspend fun fetchInboxMessages(): List<IterableInAppMessage> {
        if (!isTrackingEnabled() && !isIterableInitialized()) return emptyList()
        return inboxMsgHelper.getInboxMessages()
    }

    fun setSecondaryGoals(secondary: List<Any?>) =
        trackAttributes(mapOf("goals.secondary" to JSONArray(secondary)), false)

    fun setWeightLossChallenges(challenges: List<Any?>) =
        trackAttributes(mapOf("goals.weight_loss_challenges" to JSONArray(challenges)), false)

    override fun setPremiumStatus(
        type: String,
        iterableExpiryDate: String
    ) {
        val nested = JSONObject()
        if (type.isNotBlank()) nested.put("type", type)
        if (iterableExpiryDate.isNotBlank()) nested.put("expiry", iterableExpiryDate)
        // For example, type "x" with a blank expiry sends {"premium":{"type":"x"}}, and if both
        // are blank nothing is sent.
        if (nested.length() == 0) return
        trackAttributes(mapOf("premium" to nested), false)
    }

    /**
     * Update the user's Iterable channel subscriptions.
     *
     * Channels the user is not subscribed to are sent as unsubscribed channel IDs; the
     * premium message type IDs are sent only when [dailySubscribed] and [isPremium] are both set.
     * Malformed ID resources are logged and the update is skipped.
     */
    override suspend fun setChannelSubscriptions(
        dailySubscribed: Boolean,
        weeklySubscribed: Boolean,
        isPremium: Boolean
    ) {
        // These vals are assigned only inside the try, and the catch returns, so they are
        // definitely assigned when the SDK call below reads them.
        val unsubscribedChannelIds: Array<Int>
        val messageTypeIds: Array<Int>?
        try {
            val channelIds = mutableListOf<Int>()
            // Reading the IDs from marketingIds may throw NumberFormatException, which the catch
            // below handles. Example: daily true, weekly false, premium true sends only the weekly
            // channel as unsubscribed along with the premium message type IDs, while daily false
            // sends null message type IDs.
            if (!dailySubscribed) channelIds += marketingIds.dailyChannelId
            if (!weeklySubscribed) channelIds += marketingIds.weeklyChannelId
            unsubscribedChannelIds = channelIds.toTypedArray()

            messageTypeIds = if (dailySubscribed && isPremium) {
                marketingIds.premiumMessageTypeIds.toTypedArray()
            } else {
                null
            }
        } catch (e: NumberFormatException) {
            LoggerHolder.logger.reportError(
                "IterableHelper",
                "Malformed channel/msg-type ID resource; skipping setChannelSubscriptions",
                e
            )
            return
        }

        IterableApi.onSDKInitialized {
            IterableApi.getInstance().updateSubscriptions(null, unsubscribedChannelIds, null, messageTypeIds, null, null)
        }
    }

    override fun setLocale(locale: String) =
        trackAttributes(mapOf("locale" to locale), false)

    override fun setActivityLevel(activityLevel: String) {
        if (activityLevel.isBlank()) return
        trackAttributes(mapOf("health.activity_level" to activityLevel), false)
    }

    override fun setHeightUnit(unit: String) {
        if (unit.isBlank()) return
        trackAttributes(mapOf("height.unit" to unit), false)
    }

    override fun setUserName(userName: String) {
        if (userName.isBlank()) return
        trackAttributes(mapOf("identity.user_name" to userName), false)
    }

    override fun setInAppDisplayPaused(paused: Boolean) =
        IterableApi.onSDKInitialized {
            IterableApi.getInstance().inAppManager.setAutoDisplayPaused(paused)
        }

    fun clearInAppMessageListener() {
        inAppMsgHelper.clearClickCallback()
    }

    override fun setEnergyUnit(unit: String) =
        trackAttributes(mapOf("goals.energy_unit" to unit), false)

    suspend fun setUserAttributes(attributes: Map<String, Any?>) {
        trackAttributes(attributes, true)
    }

    override fun setDateOfBirth(iterableDate: String) {
        if (iterableDate.isBlank()) return
        trackAttributes(mapOf("identity.date_of_birth" to iterableDate), false)
    }

    override fun setAccountCreatedDate(iterableDate: String) {
        if (iterableDate.isBlank()) return
        trackAttributes(mapOf("account_created_date" to iterableDate), false)
    }

    override fun setRegion(regionIso2: String) {
        if (regionIso2.isBlank()) return
        trackAttributes(mapOf("app.region" to regionIso2), false)
    }

    override fun setGender(gender: String) {
        if (gender.isBlank()) return
        trackAttributes(mapOf("identity.gender" to gender), false)
    }

    override suspend fun trackAppOpened() {
        IterableApi.onSDKInitialized {
            trackEvent("app_opened")
            setTimeZone(TimeZone.getDefault().id)
        }
    }

    /**
     * The early return keeps a second call from rebuilding the config or re-initializing the SDK.
     * The auth handler reads the SDK's userId through a lambda, so it always sees the current
     * user, not the one at setup time.
     */
    override suspend fun startIterable(context: Context, apiKey: String, notificationChannel: ChannelNamed) {
        if (IterableApi.isSDKInitialized()) return

        // Auth handler supplying JWTs for the current Iterable user
        val authHandler = FsIterableAuthHandler(jwtProvider, context) { IterableApi.getInstance().userId }

        val iterableConfig = IterableConfig.Builder()
            .setInAppHandler { inAppMessage ->
                inAppMsgHelper.handleNewInAppMessage(inAppMessage)
            }
            .setAuthHandler(authHandler)
            .setEnableEmbeddedMessaging(true)
            .setAllowedProtocols(arrayOf("calorieapp", "https"))
            .setUrlHandler { uri, actionContext ->
                // In-app and embedded https links are left to the SDK (false);
                // any other non-empty scheme goes to the in-app handler.
                val scheme = uri.scheme?.lowercase() ?: ""
                // Returning true tells the SDK the app handled the link. A "calorieapp" link from
                // an in-app or embedded message goes to handleUrlClick and returns true, while a
                // scheme-less one returns true without any handler call. Links from other sources
                // always return false.
                when (actionContext.source) {
                    IterableActionSource.IN_APP, IterableActionSource.EMBEDDED ->
                        if (scheme == "https") {
                            false
                        } else {
                            if (scheme.isNotEmpty()) inAppMsgHelper.handleUrlClick(uri.toString())
                            true
                        }
                    else -> false
                }
            }
            .build()

        // The ready callback runs in this order: register the inbox listener, notify the inbox
        // helper, give the popup helper the SDK's current in-app messages, then sync embedded
        // placement IDs.
        IterableApi.initialize(context, apiKey, iterableConfig) {
            // SDK is ready: refresh inbox, cached popup and embedded messages. Each inbox change is
            // broadcast to the screens that show its count.
            addInboxListener { BroadcastSupport.sendBroadcast(context, BroadcastSupport.ACTION_INBOX_CHANGED) }
            inboxMsgHelper.registerSdkReadyCallback()
            inAppMsgHelper.onMessagesLoaded(IterableApi.getInstance().inAppManager.getMessages())
            embeddedMsgHelper.syncPlacementIds()
        }
    }

    fun initializeInAppSdk(application: Application) =
        inAppMsgHelper.registerLifecycleCallbacks(application)

    /**
     * Deferred until the SDK is ready, so a location change before initialization is delivered
     * later instead of lost.
     */
    fun triggerLocationPopUp(location: String) = IterableApi.onSDKInitialized {
        inAppMsgHelper.onLocationChanged(location)
    }

    override fun setFirstName(name: String) {
        if (name.isBlank()) return
        // The name is written both as a top-level field and under the nested identity object.
        trackAttributes(mapOf("firstName" to name, "identity.first_name" to name), false)
    }

    fun hideInAppPopUp() = inAppMsgHelper.clearLocationState()

    fun trackSubscriptionPurchase(
        price: Double,
        subscriptionType: String,
        isUserPromo: Boolean
    ) {
        val nested = JSONObject().apply {
            put("subscription_type", subscriptionType)
            // The promo flag is sent as the string "true" or "false", not as a JSON boolean, and
            // the purchase carries no line items.
            put("user_promo", isUserPromo.toString())
        }
        IterableApi.getInstance().trackPurchase(price, emptyList(), nested)
    }

    override suspend fun registerForPush(context: Context) {
        // Unlike the attribute setters, this is not deferred: before initialization the call does
        // nothing.
        if (isIterableInitialized()) {
            IterableApi.getInstance().registerForPush()
        }
    }

    override suspend fun shouldStartIterable(context: Context): Boolean {
        // Starting is allowed when tracking and the stored user setting are both on. Otherwise it
        // is allowed only when no upload of that setting is pending.
        if (isTrackingEnabled() && dsManager.getUserSettingsMarketingAttributeTracking(context)) return true
        return !dsManager.isNeedToUploadMarketingAttributeTracking(context)
    }

    /**
     * All three conditions must hold: tracking enabled, the stored setting on, and an upload still
     * pending.
     */
    override suspend fun shouldUploadUserMarketingAttributeToServer(context: Context): Boolean {
        if (!isTrackingEnabled()) return false
        if (!dsManager.getUserSettingsMarketingAttributeTracking(context)) return false
        return dsManager.isNeedToUploadMarketingAttributeTracking(context)
    }

    override suspend fun disablePush(context: Context) {
        if (isIterableInitialized()) {
            IterableApi.getInstance().disablePush()
        }
    }

    fun setAppVersion(version: String) {
        if (version.isBlank()) return
        trackAttributes(mapOf("app.version" to version), false)
    }

    // Shared helper used by every attribute setter and by [setUserAttributes].
    // Dotted keys become nested objects; string values are lowercased when requested.
    private fun trackAttributes(attributes: Map<String, Any?>, lowercaseStrings: Boolean) {
        // All keys from one call go into a single JSON object and one updateUser request. The true
        // argument asks Iterable to merge nested objects with existing fields rather than replace
        // them.
        IterableApi.onSDKInitialized {
            val obj = JSONObject()
            attributes.forEach { (key, v) ->
                val value = if (lowercaseStrings && v is String) v.lowercase() else v
                putNestedAttribute(obj, key, value)
            }
            IterableApi.getInstance().updateUser(obj, true)
        }
    }

    override suspend fun fetchUnreadInboxCount(): Int {
        if (!isTrackingEnabled() && !isIterableInitialized()) return 0
        return inboxMsgHelper.getUnreadCount()
    }

    private fun putNestedAttribute(target: JSONObject, key: String, value: Any?) {
        // For example, "weight.goal_kg" becomes {"weight":{"goal_kg":value}}, and a key without a
        // dot is put at the top level.
        val segments = key.split(".")
        var node = target
        for (i in 0 until segments.lastIndex) {
            val part = segments[i]
            // Existing child objects are reused, so two keys sharing a prefix in one call land in
            // the same nested object. A non-object value already at that name is replaced by a new
            // object.
            node = node.optJSONObject(part) ?: JSONObject().also { node.put(part, it) }
        }
        node.put(segments.last(), value)
    }

    override fun markMessageAsRead(messageId: String) {
        inboxMsgHelper.markMessageAsRead(messageId)
    }

    override fun setUserEmail(email: String) {
        if (email.isBlank()) return
        IterableApi.onSDKInitialized {
            // Success and failure results are ignored.
            IterableApi.getInstance().updateEmail(email, { }, { _, _ -> })
        }
    }

    fun setDisplayMode(mode: String) =
        trackAttributes(mapOf("app.display_mode" to mode), false)

    override fun setDiet(diet: String) {
        if (diet.isBlank()) return
        trackAttributes(mapOf("goals.diet" to diet), false)
    }

    fun trackMessageClick(messageId: String, clickedUrl: String) =
        inboxMsgHelper.trackMessageClick(messageId, clickedUrl)

    override fun setCountry(countryName: String) {
        if (countryName.isBlank()) return
        trackAttributes(mapOf("country" to countryName), false)
    }

    override suspend fun startAndIdentifyUser(
        context: Context,
        apiKey: String,
        notificationChannel: ChannelNamed,
        userId: String,
        email: String?
    ) {
        startIterable(context, apiKey, notificationChannel)
        // A blank ID or the SDK's current user stops here, so push registration and the email
        // update run only when the user changes.
        if (userId.isBlank() || isCurrentUser(userId)) return
        setUserId(context, userId)
        registerForPush(context)
        if (!email.isNullOrEmpty()) {
            setUserEmail(email)
            setEmailAttribute(email)
        }
    }

    override suspend fun setUserId(context: Context, userId: String) {
        // The token is fetched before waiting for the SDK. The user is checked again inside the
        // callback, because the SDK's user may change before the callback runs.
        val authToken = jwtProvider.syncIterable(context, userId)
        IterableApi.onSDKInitialized {
            // Skipped when the SDK already has this user.
            if (!isCurrentUser(userId)) {
                IterableApi.getInstance().setUserId(userId, authToken)
            }
        }
    }

    fun isCurrentUser(userId: String): Boolean {
        // A null SDK user ID never equals the String argument, so before any login this returns
        // false.
        val currentUserId = IterableApi.getInstance().userId
        return currentUserId == userId
    }

    override fun setStartWeightKg(weightKg: Double) =
        trackAttributes(mapOf("weight.start_kg" to weightKg), false)

    override fun setWeightToLoseKg(weightKg: Double) =
        trackAttributes(mapOf("weight.to_lose_kg" to weightKg), false)

    override fun deleteMessage(messageId: String) =
        inboxMsgHelper.deleteMessage(messageId)

    override fun setRdiKcal(rdiKcal: Long) {
        // Zero or negative calorie targets are dropped instead of being sent.
        if (rdiKcal <= 0L) return
        trackAttributes(mapOf("goals.rdi_kcal" to rdiKcal), false)
    }

    fun setPrimaryGoal(primary: String) {
        if (primary.isBlank()) return
        trackAttributes(mapOf("goals.primary" to primary), false)
    }

    override fun addInboxListener(listener: com.iterable.iterableapi.IterableInAppManager.Listener) =
        inboxMsgHelper.addInboxListener(listener)

    override fun removeInboxListener(listener: com.iterable.iterableapi.IterableInAppManager.Listener) =
        inboxMsgHelper.removeInboxListener(listener)

    override fun setCurrentWeightKg(weightKg: Double) =
        trackAttributes(mapOf("weight.current_kg" to weightKg), false)

    override fun setBmi(bmi: Double) {
        // Non-positive BMI values are ignored instead of being sent.
        if (bmi <= 0.0) return
        trackAttributes(mapOf("health.bmi" to bmi), false)
    }
}
