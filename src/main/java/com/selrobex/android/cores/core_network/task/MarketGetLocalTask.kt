/*
 * Loads the market collection and returns the current market, or null if either step throws. On
 * failure it builds a WidgetComponentProvider to reach the local data store, reads the stored
 * market code and reports the error with that code. The caller sees only a null market, and the
 * cause goes to the logger.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks

class MarketGetLocalTask(
    callback: TaskCallbacks?,
    progressPresenter: ProgressPresenter?,
    private val appContext: Context
) :
    BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Market? {
        // This stays null unless both calls in the try complete, because the try is the only path
        // that assigns it.
        var mktRetVal: Market? = null
        try {
            MarketCollection.ensureLoaded(appContext)
            mktRetVal = MarketCollection.getCurrentMarket(appContext)
        } catch (mnse: Exception) {
            // These calls run inside the catch block but outside any try, so an exception from
            // them propagates instead of leading to a null return.
            val reposFactory = WidgetComponentProvider()
            val localRepo: SuspendDataStore = reposFactory.getUtilityHelper(appContext)
            val excpDesc = localRepo.getMarketCode(appContext)
            // Logs the stored market code that found no market with the error, or "Unknown" if
            // none is stored.
            LoggerHolder.logger.reportError(TAG, excpDesc ?: "Unknown", mnse)
        }
        return mktRetVal
    }

    companion object {
        private const val TAG = "MarketGetLocalTask"
    }
}
