/*
 * Sets the account's goal weight, then reloads the account and republishes it through today's
 * CommonVariables instance with widget notification and a save. The steps follow the same order as
 * the weight-delete gateway, without the check-in or fit follow-ups.
 */
package com.selrobex.android.features.feature_weight.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountUpdateGoalWeightGateway(
    val appContext: Context
) {
    /**
     * Update goal weight and refresh the stored account.
     * Returns a failed RemoteOpResult carrying the exception on failure.
     */
    suspend fun updateAccountGoalWeight(goalWeight: Double): RemoteOpResult =
        try {
            // goalWeight is passed on unchanged, with no range or unit check here.
            Account.updateGoal(appContext, goalWeight)
            Account.clearCache(appContext)
            val commonVariables = CommonVariables.getOrCreateInstance(Utils.getTodayDateInt())
            // A null result is still passed to setAccountAndNotify, and saveAccount still runs
            // afterwards.
            val account: Account? = withContext(Dispatchers.IO) { CommonVariables.hardRefreshAccount(appContext) }
            commonVariables.setAccountAndNotify(appContext, account, shouldNotifyWidgetManager = true)
            commonVariables.saveAccount()
            RemoteOpResult.success()
        } catch (e: Exception) {
            // An exception from any step ends up here, so the goal may already be updated when a
            // failure is returned.
            RemoteOpResult(false, null, e)
        }
}
