/*
 * Declares the marketing calls with no implementation. Most calls that take a Context, plus
 * fireForegroundEvent, setUserAttributes and pushProfileAttributesToCleverTap, are suspend
 * functions and must run in a coroutine; the rest can be called directly.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels

/**
 * The Leanplum and CleverTap marketing SDKs as the app uses them: starting them, events, user
 * attributes, the inbox count and message display.
 */
interface LeanPlumHelper2 {
    suspend fun start(
        context: Context,
        startMap: MutableMap<String, Any?>,
        fsNotificationChannels: FSNotificationChannels
    )

    suspend fun fireForegroundEvent()

    /**
     * Properties default to an empty map, so an event can be sent by name alone.
     */
    fun trackEvent(eventName: String, properties: Map<String, Any?> = emptyMap())

    suspend fun setUserAttributes(attrs: Map<String, Any>)

    /**
     * Unlike setUserAttributes, the attribute map here may hold null values.
     */
    suspend fun setUserAttributesForCleverTap(attrs: Map<String, Any?>)

    suspend fun getUnreadCount(context: Context): Int

    fun isLeanPlumStarted(): Boolean

    fun isMarketingEnabled(): Boolean

    suspend fun shouldStartLeanPlum(context: Context): Boolean

    fun getDeviceId(): String

    suspend fun setUserId(context: Context, userId: String)

    /**
     * trackMarketingComplete is false unless the caller passes true.
     */
    fun forceContentUpdate(trackMarketingComplete: Boolean = false)

    fun setMessageDisplayEnabled(enable: Boolean)

    suspend fun shouldUploadUserMarketingAttributeToServer(context: Context): Boolean

    suspend fun removeExpiredMessages(context: Context)

    suspend fun pushProfileAttributesToCleverTap(attrs: Map<String, Any>)
}
