/*
 * Holds the user's premium status in memory and publishes it through a StateFlow. setPremiumStatus
 * overwrites every field at once, marks the status loaded, emits a new PremiumStatus and then
 * broadcasts the change, so state observers and broadcast receivers see the same values. Checks
 * such as isPremiumSubscription, isNotPaidUser and isExpiredState combine the stored premium flag
 * with expiryFlag and trialFlag.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * One shared instance comes from getInstance. After clearInstance, the next call builds a
 * new one in the default state.
 */
class PremiumStatusManager private constructor() {
    data class PremiumStatus(
        val isStatusLoaded: Boolean,
        val isPremium: Boolean
    )

    var startDate: Date? = null
        private set
    private var endDate: Date? = null

    @Synchronized
    fun isPremium(): Boolean = isPremiumFlag

    private var isPremiumFlag = false
    /**
     * Example: isPremium true with expiryFlag -1 gives true, and any other expiryFlag gives false.
     */
    val isPremiumSubscription: Boolean
        get() = isPremiumFlag && expiryFlag == FLAG_UNSET
    /**
     * True for a never-set or reset manager (both flags Int.MIN_VALUE) or for a premium
     * subscription. An expired user with isPremium false and expiryFlag -100 gives false.
     */
    val isNotPaidUser: Boolean
        get() = isDefaultState() || isPremiumSubscription

    val isLoaded: Boolean get() = isStatusLoaded
    private var isStatusLoaded = false

    private val stateFlow = MutableStateFlow(PremiumStatus(false, false))
    val state: StateFlow<PremiumStatus> = stateFlow

    /**
     * Int.MIN_VALUE marks a flag that has not been set, and isDefaultState tests both flags for
     * it.
     */
    private var expiryFlag: Int = Int.MIN_VALUE
    private var trialFlag: Int = Int.MIN_VALUE

    private var subscriptionId: String? = null

    private fun updateState(isLoaded: Boolean, isPremium: Boolean) {
        stateFlow.value = PremiumStatus(isLoaded, isPremium)
    }

    suspend fun setPremiumStatus(
        context: Context,
        isPremium: Boolean,
        startDate: Date?,
        endDate: Date?,
        expiryFlag: Int,
        trialFlag: Int,
        subscriptionId: String?
    ) {
        this.isPremiumFlag = isPremium
        this.startDate = startDate
        this.endDate = endDate
        this.expiryFlag = expiryFlag
        this.trialFlag = trialFlag
        this.subscriptionId = subscriptionId
        isStatusLoaded = true
        updateState(true, isPremium)
        BroadcastSupportHolder.broadcastSupport.broadcastSubscriptionChanged(context)
    }

    private fun isDefaultState(): Boolean =
        !isPremiumFlag && expiryFlag == Int.MIN_VALUE && trialFlag == Int.MIN_VALUE

    /**
     * Goes through setPremiumStatus, so unlike a fresh instance it leaves isLoaded true, emits
     * (true, false) and broadcasts.
     */
    suspend fun resetPremiumStatus(context: Context) {
        setPremiumStatus(
            context,
            isPremium = false,
            startDate = null,
            endDate = null,
            expiryFlag = Int.MIN_VALUE,
            trialFlag = Int.MIN_VALUE,
            subscriptionId = null
        )
    }

    fun isExpiredState() =
        !isPremiumFlag && expiryFlag == FLAG_PREMIUM

    companion object {
        private var instance: PremiumStatusManager? = null

        private val FLAG_PREMIUM = -100
        private val FLAG_UNSET = -1

        @JvmStatic
        fun getInstance(): PremiumStatusManager {
            return instance ?: PremiumStatusManager().also { instance = it }
        }

        fun clearInstance() {
            instance = null
        }
    }
}
