/*
 * Starts a bulk update when created and keeps status fields for the reports screen. The init
 * coroutine stores loadData's result in dataResult. prepareData starts the operation, treats a
 * forbidden response as completion, and logs then rethrows any other failure.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.util.Logger
import kotlinx.coroutines.launch

class ReportsFragmentViewModel(application: Application) : AbstractViewModel(application) {

    var succeeded = false
    var completed = false
    var message: String? = null
    var reloadPending = false
    var lastResult = Int.MIN_VALUE

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        try {
            BulkUpdateBackgroundOperation.startOperation(context)
        } catch (e: HttpForbiddenException) {
            // A forbidden response ends quietly, with no log and no rethrow, and is marked done
            // here.
            completed = true
        } catch (e: Exception) {
            Logger.logErrorWithDetails(
                ReportsFragment.getTag(),
                "BulkUpdateException",
                e
            )
            throw e
        }
    }

    fun consumeReloadPending(): Boolean {
        // Read-once flag: if it is true, this returns true and resets it, so the next call returns
        // false.
        return reloadPending.also { reloadPending = false }
    }
}
