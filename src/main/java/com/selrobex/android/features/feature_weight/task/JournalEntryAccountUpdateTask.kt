/*
 * Saves a weigh-in and journal entry for the account as background work, then refreshes the shared
 * account data. backgroundWork makes one of three Account calls, chosen by isAccountPending and
 * shouldSyncAccount. If that call returns a String of more than two characters, the String is put
 * in a Bundle under others_info_key and returned without the refresh steps. Otherwise the session
 * helper may be updated, the account cache is cleared and reloaded, and profile-change and calorie
 * work follow before success() is returned. Any Exception thrown along the way is returned inside
 * the result instead of being thrown.
 */
package com.selrobex.android.features.feature_weight.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.TrackingHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_network.task.NetworkWorkerTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.goal_checkin.CheckInTrigger
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider

class JournalEntryAccountUpdateTask(
    callback: WorkerTask.TaskCallbacks?,
    progressListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val isAccountPending: Boolean,
    private val f_wm: WeightMeasure,
    private val f_hm: OrdinalProvider,
    private val weightValue: Double,
    private val heightValue: Double,
    private val targetValue: Double,
    private val f_journal: String,
    private val isSyncRequested: Boolean,
    private val isLocalOnly: Boolean
): NetworkWorkerTask(
    callback,
    progressListener
) {

    companion object {
        private const val TAG = "JournalEntryAccountUpdateTask"
    }

    /**
     * The result is true only when sync is requested and the task is not local-only, so
     * isSyncRequested true with isLocalOnly true gives false.
     */
    private fun shouldSyncAccount(): Boolean {
        return isSyncRequested && !isLocalOnly
    }

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        var othersInfo: String? = null
        // Weight tracking and check-in are skipped only for a pending account that gets synced
        val shouldReplaceAccountWeight = !isAccountPending || !shouldSyncAccount()
        return try {
            othersInfo = if (!isAccountPending) {
                // The `as? String` cast turns any non-String return from these calls into null,
                // and a null value takes the refresh path.
                Account.establish(
                    appContext,
                    f_wm,
                    weightValue,
                    heightValue,
                    f_hm,
                    targetValue,
                    f_journal,
                    Utils.getSelectedDateInt()
                ) as? String
            } else {
                // For a pending account, a synced run records only the journal, while an unsynced
                // run saves weight, height and journal for the selected date.
                if (shouldSyncAccount()) {
                    Account.recordJournal(appContext, f_journal) as? String
                } else {
                    Account.save(appContext, weightValue, heightValue, f_journal, Utils.getSelectedDateInt()) as? String
                }
            }
            // Null, or a String of at most two characters such as "ok", counts as no extra info
            // and continues to the refresh path.
            if (othersInfo != null && othersInfo.length > 2) {
                val bundle = Bundle()
                bundle.putString("others_info_key", othersInfo)
                RemoteOpResult(false, bundle, null)
            } else {
                if (shouldReplaceAccountWeight) {
                    WidgetComponentProvider().getSessionHelper(appContext).apply {
                        setCurrentWeightKg(weightValue)
                        setGoalWeightKg(heightValue)
                        trackWeighIn(weightValue, f_wm.toLeanPlumString())
                    }
                }

                // The order is to clear the cache, reload the account, and then give it to today's
                // CommonVariables instance; the check-in and RDI update run after it is set.
                Account.clearCache(appContext)

                val commonVariables = CommonVariables.getOrCreateInstance(Utils.getTodayDateInt())
                val account = CommonVariables.hardRefreshAccount(appContext)
                commonVariables.setAccountAndNotify(appContext, account, true)
                if (shouldReplaceAccountWeight) CheckInTrigger.afterWeighIn(appContext, Utils.getSelectedDateInt())
                commonVariables.updateRdi(appContext, -1)

                BroadcastSupportHolder.broadcastSupport.broadcastProfileChanged(appContext)
                TrackingHolder.tracker.calculateCalories(appContext, weightValue, Utils.getTodayDateInt())
                RemoteOpResult.success()
            }
        } catch (op: Exception) {
            // Exceptions from the Account calls and from the refresh steps are both caught here,
            // so a failure partway through the refresh can leave some of the earlier updates
            // already applied.
            RemoteOpResult(false, null, op)
        }
    }
}
