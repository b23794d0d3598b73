/*
 * Keeps one shared premium-status record that callers read through flags built from a premium flag
 * and two integer codes. refresh overwrites every field at once and marks the record refreshed. It
 * then sends the user type to analytics and asks the widget updater to redraw. refreshDefaults
 * writes the unset values back through the same path. getInstance creates the instance on first
 * use, and clearInstance drops it so the next getInstance starts from unset defaults.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.WidgetUpdater
import repositories.StreakRepositoryFactory
import java.util.Date

class PremiumStatusSingleton private constructor() {
    var startDate: Date? = null
        private set
    private var endDate: Date? = null

    private var refreshed: Boolean = false
    private var source: String? = null
    /**
     * Int.MIN_VALUE means no code has been received; isUnset needs both codes to still hold it.
     */
    private var premiumCode: Int = Int.MIN_VALUE
    private var secondaryCode: Int = Int.MIN_VALUE

    /**
     * Only the getter is synchronized; the write inside refresh takes no lock.
     */
    @get:Synchronized
    var isPremium: Boolean = false
        private set

    /**
     * True after refreshDefaults, or for premium with code -1. False for premium=false with code
     * -100, or for premium with code 5.
     */
    val isUnsetOrActivePremium: Boolean
        get() = isUnset || isActivePremium
    // No status has been received yet
    private val isUnset: Boolean
        get() = !isPremium && premiumCode == Int.MIN_VALUE && secondaryCode == Int.MIN_VALUE
    val isFree: Boolean
        get() = !isPremium && premiumCode == FREE_CODE
    val isActivePremium: Boolean
        get() = isPremium && premiumCode == PREMIUM_CODE
    val isRefreshed: Boolean
        get() = refreshed

    suspend fun refresh(
        context: Context,
        premium: Boolean,
        startDate: Date?,
        endDate: Date?,
        premiumCode: Int,
        secondaryCode: Int,
        source: String?
    ) {
        isPremium = premium
        this.startDate = startDate
        this.endDate = endDate
        this.premiumCode = premiumCode
        this.secondaryCode = secondaryCode
        this.source = source
        refreshed = true
        // The analytics property depends only on the premium flag, so the codes and dates do not
        // change it.
        StreakRepositoryFactory().getAnalyticsReporter(context).setUserProperties(
            mapOf(
                "user_type" to if (premium) "registered premium" else "registered non-premium"
            )
        )
        WidgetUpdater.getInstance().update(context)
    }
    suspend fun refreshDefaults(context: Context) {
        refresh(context, false, null, null, Int.MIN_VALUE, Int.MIN_VALUE, null)
    }

    companion object {
        private var instance: PremiumStatusSingleton? = null

        fun clearInstance() {
            instance = null
        }

        fun getInstance(): PremiumStatusSingleton {
            if (instance == null) {
                instance = PremiumStatusSingleton()
            }
            return instance!!
        }

        private const val FREE_CODE = -100
        private const val PREMIUM_CODE = -1
    }
}
