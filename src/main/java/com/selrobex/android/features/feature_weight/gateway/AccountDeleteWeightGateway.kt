/*
 * Removes one weigh-in through Account, then reloads the account and republishes it through the
 * CommonVariables instance for today's date, with widget notification and a save. Every step runs
 * in order inside one try, so a failure at any step skips the steps after it and is returned
 * instead of thrown.
 */
package com.selrobex.android.features.feature_weight.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_exercise.FitSupport
import com.selrobex.android.ui.goal_checkin.CheckInTrigger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountDeleteWeightGateway(
    val appContext: Context
) {
    /**
     * Delete weight, refresh the stored account and notify check-in and fit support.
     * Returns a failed RemoteOpResult carrying the exception on failure.
     */
    suspend fun accountDeleteWeight(weightId: Int): RemoteOpResult =
        try {
            Account.delete(appContext, weightId)
            // This runs before the hard refresh, so the refresh happens after both the delete and
            // the cache clear.
            Account.clearCache(appContext)
            val commonVariables = CommonVariables.getOrCreateInstance(Utils.getTodayDateInt())
            // Only the refresh is moved to Dispatchers.IO, and the other calls run on the caller's
            // dispatcher; a null account is passed on unchanged.
            val account: Account? = withContext(Dispatchers.IO) { CommonVariables.hardRefreshAccount(appContext) }
            commonVariables.setAccountAndNotify(appContext, account, shouldNotifyWidgetManager = true)
            commonVariables.saveAccount()
            // Both follow-ups receive the deleted weigh-in's id; if either one throws, a failure
            // is returned even though the delete has already run.
            CheckInTrigger.afterWeighInDeleted(appContext, weightId)
            FitSupport.syncDay(appContext, weightId)
            RemoteOpResult.success()
        } catch (e: Exception) {
            RemoteOpResult(false, null, e)
        }
}
