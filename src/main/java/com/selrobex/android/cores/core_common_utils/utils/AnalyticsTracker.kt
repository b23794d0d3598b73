package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.iterable.iterableapi.IterableInAppManager

/**
 * Defaults here build fixed event names and property keys. Implementations supply only the
 * lower-level calls.
 */
interface AnalyticsTracker {
    fun setCountryCode(countryCode: String)

    /**
     * Properties default to empty, so an event can be sent with no attributes.
     */
    fun trackEvent(
        name: String,
        properties: Map<String, Any> = emptyMap()
    )

    /**
     * Always sends "food_log" with the source and the meal's toIterableString value.
     */
    fun trackFoodLog(
        source: String,
        meal: IMealType
    ) {
        trackEvent(
            name = "food_log",
            properties = mapOf(
                "source" to source,
                "meal" to meal.toIterableString()
            )
        )
    }

    /**
     * Always sends "weigh_in_save", with weightKg under "weight_kg" and the unit string under
     * "weight_unit".
     */
    fun trackSolriLor(
        weightKg: Double,
        weightUnit: String
    ) {
        trackEvent(
            name = "weigh_in_save",
            properties = mapOf(
                "weight_kg" to weightKg,
                "weight_unit" to weightUnit
            )
        )
    }

    fun trackScreen(screenName: String)

    fun trackAction(actionName: String)

    fun trackNamedEvent(category: String, actionName: String)
    fun trackClick(target: String)

    fun setUserId(userId: Long)

    fun setDeviceId(deviceId: String)

    fun setUserEmail(email: String)

    fun setUserName(name: String)

    fun isTrackingEnabled(): Boolean

    fun isOptedOut(): Boolean

    fun setNotificationsEnabled(enabled: Boolean)

    fun flush()

    fun setConfig(config: IterableInAppManager.Listener)

    fun setNotificationToken(token: String)

    fun setSessionToken(token: String)

    fun setIterableConfig(config: IterableInAppManager.Listener)

    fun setDisplayName(value: String)

    fun setGoalWeight(value: Double)

    fun setCurrentPlan(value: String)

    fun setCohort(value: String)

    fun setHeight(value: Double)

    fun setWeightGoal(value: Double)

    fun setDailyTarget(value: Double)

    fun setTheme(value: String)

    fun setGender(value: String)

    fun setSubscriptionTier(value: String)

    fun setRegion(value: String)

    fun setUserGroup(value: String)

    fun setBodyFat(value: Double)

    fun setCalorieGoal(value: Double)

    suspend fun loadProfile(context: Context)

    suspend fun fetchUserProfile(context: Context): Response<UserProfile>

    suspend fun registerDevice(context: Context, forcePrimary: Long, sandboxMode: Boolean): Result<Unit>

    suspend fun refreshChannels(): Result<Unit>

    suspend fun fetchDevicePreferences(context: Context): Response<DevicePreferences>

    /**
     * If smsEnabled is omitted, it is sent as false.
     */
    suspend fun setChannelSubscriptions(pushEnabled: Boolean, emailEnabled: Boolean, smsEnabled: Boolean = false): Result<Unit>

    suspend fun fetchPreferences(): Response<PushPreferences>

    suspend fun fetchAccountStatus(context: Context): Response<AccountSettings>

    suspend fun fetchStoredValue(context: Context, key: String): String?

    suspend fun syncDisplayProperty(context: Context, key: String, type: ChannelNamed, value: String, label: String)

    suspend fun loadUserSettings(): UserPersonalization?

    suspend fun fetchDisplayProperty(context: Context, key: String, type: ChannelNamed): String?

    fun removeProperty(key: String)
}
