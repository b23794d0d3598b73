/*
 * Runs a background job that reconciles the user's market code between the account and local
 * storage. backgroundWork calls executeOperation, which stops when hasCredentials is false.
 * Otherwise the helper's needToSyncOldMarketCodeToServer flag picks one of two paths:
 * readMarketFromServer when it is false, or syncMarketToServer, which sends the current market
 * through AccountSettings and then clears the flag. Both paths log and report any exception
 * instead of rethrowing it.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import app.factories.WidgetComponentProvider

class UserMarketReadSaveOperationTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context
) : ContextTask(callback, postExecuteCallback) {
    private suspend fun readMarketFromServer(context: Context) {
        try {
            // The market is read before the key check below, so the cache clears that follow do
            // not change the value compared later.
            val account = Account.getMarketAccount(context)
            val newMarket = account.market
            val mu =
                WidgetComponentProvider().getUtilityHelper(context)
            // Only a non-empty account key triggers updateMarket and the MarketCollection and
            // account cache resets.
            if (account.accountKey.isNotEmpty()) {
                mu.updateMarket(
                    context,
                    account.accountKey
                )
                MarketCollection.reset()
                Account.clearCache(context)
            }
            // A null or empty market from the account ends the read path here, leaving the stored
            // code unchanged.
            if (TextUtils.isEmpty(newMarket)) return
            val lastMarketCode = mu.getMarketCode(context)
            // The comparison ignores case, so "us" against a stored "US" counts as unchanged and
            // nothing is written or broadcast.
            val marketChanged = !newMarket.equals(lastMarketCode, true)
            if (marketChanged) {
                newMarket?.let {
                    mu.setMarketCode(
                        context,
                        it
                    )
                }
                BroadcastSupportHolder.broadcastSupport.sendMarketChanged(context)
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            reportError(context, e)
        }
    }

    private suspend fun syncMarketToServer(context: Context) {
        try {
            val alreadyCode = MarketCollection.getCurrentMarket(context).code
            if (!hasCredentials(context)) return
            AccountSettings.buildMarketRequest(context, alreadyCode.toString())
            // The flag is cleared only if buildMarketRequest returns without throwing; on an
            // exception it stays true, so the next run takes this path again.
            WidgetComponentProvider().getUtilityHelper(context)
                .setNeedToSyncOldMarketCodeToServer(context, false)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            reportError(context, e)
        }
    }

    /**
     * The result is always null, so callers get nothing from it.
     */
    override suspend fun backgroundWork(vararg args: Void?): Any? {
        executeOperation()
        return null
    }

    // Without valid credentials the market is read from the server; otherwise the local market is pushed and settings are synced.
    suspend fun executeOperation() {
        // Without credentials neither path runs; the only effect is a debug log when debug is
        // enabled.
        if (!hasCredentials(appContext)) {
            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) LoggerHolder.logger
                .debug(
                    TAG,
                    "DA is inspecting service, UserMarketReadSaveOperationService, onHandleIntent, NO valid cred"
                )
            return
        }
        val mu =
            WidgetComponentProvider().getUtilityHelper(appContext)
        // Exactly one path runs per call, chosen by this flag.
        if (!mu.needToSyncOldMarketCodeToServer(appContext)) {
            readMarketFromServer(appContext)
            return
        }
        syncMarketToServer(appContext)
    }

    companion object {
        private val TAG = "UserMarketReadSaveOperationTask"
    }

}
