/*
 * Defines the analytics contract. trackEvent is the only event sink. trackFoodLog and trackWeighIn
 * are default methods that build a fixed event name and property map and forward it to trackEvent,
 * so an implementer supplies delivery only once. Every other member is abstract, mostly setters
 * and suspend calls, and what each one does is left entirely to the implementation. Three
 * signatures use Iterable SDK types (IterableInAppMessage, IterableInAppManager.Listener), which
 * ties any implementation to that SDK. The interface itself enforces no call order.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.iterable.iterableapi.IterableInAppManager
import com.iterable.iterableapi.IterableInAppMessage

interface AnalyticsTracker {
    /**
     * properties defaults to an empty map, so an event can be sent by name alone. Values are
     * nullable Any, so implementations must accept null and mixed types.
     */
    fun trackEvent(
        name: String,
        properties: Map<String, Any?> = emptyMap()
    )

    /**
     * Sends "food_log" with the keys "source" and "meal". The meal value is the string from
     * toIterableString(), not the IMealType object itself.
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
     * Sends "weigh_in_save" with both arguments passed through unchanged. For example, (70.5,
     * "kg") gives the properties {weight_kg=70.5, weight_unit=kg}.
     */
    fun trackWeighIn(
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

    fun setHeightCm(heightCm: Double)

    fun isTrackingEnabled(): Boolean

    fun setEmailAttribute(email: String)

    fun setUserType(userType: String)

    fun setGoalWeightKg(weightKg: Double)

    fun isIterableInitialized(): Boolean

    fun clearUser()

    fun setWeightUnit(unit: String)

    suspend fun blockUserOnIterable(context: Context, userId: Long, flush: Boolean): Boolean

    suspend fun fetchInboxMessages(): List<IterableInAppMessage>

    fun setPremiumStatus(type: String, iterableExpiryDate: String)

    suspend fun setChannelSubscriptions(dailySubscribed: Boolean, weeklySubscribed: Boolean, isPremium: Boolean)

    fun setLocale(locale: String)

    fun setActivityLevel(activityLevel: String)

    fun setHeightUnit(unit: String)

    fun setUserName(userName: String)

    fun setInAppDisplayPaused(paused: Boolean)

    fun setEnergyUnit(unit: String)

    fun setDateOfBirth(iterableDate: String)

    fun setAccountCreatedDate(iterableDate: String)

    fun setRegion(regionIso2: String)

    fun setGender(gender: String)

    suspend fun trackAppOpened()

    suspend fun startIterable(context: Context, apiKey: String, notificationChannel: ChannelNamed)

    fun setFirstName(name: String)

    suspend fun registerForPush(context: Context)

    suspend fun shouldStartIterable(context: Context): Boolean

    suspend fun shouldUploadUserMarketingAttributeToServer(context: Context): Boolean

    suspend fun disablePush(context: Context)

    suspend fun fetchUnreadInboxCount(): Int

    fun markMessageAsRead(messageId: String)

    fun setUserEmail(email: String)

    fun setDiet(diet: String)

    fun setCountry(countryName: String)

    suspend fun startAndIdentifyUser(context: Context, apiKey: String, notificationChannel: ChannelNamed, userId: String, email: String?)

    suspend fun setUserId(context: Context, userId: String)

    fun setStartWeightKg(weightKg: Double)

    fun setWeightToLoseKg(weightKg: Double)

    fun deleteMessage(messageId: String)

    fun setRdiKcal(rdiKcal: Long)

    fun addInboxListener(listener: IterableInAppManager.Listener)

    fun removeInboxListener(listener: IterableInAppManager.Listener)

    fun setCurrentWeightKg(weightKg: Double)

    fun setBmi(bmi: Double)
}
