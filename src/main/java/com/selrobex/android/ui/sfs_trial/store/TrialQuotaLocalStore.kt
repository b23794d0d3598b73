/*
 * Persists the remaining free trial count for SfsTrialUseCase.TrialStorage, running every read and
 * write on the IO dispatcher through SuspendDataStore with the app context. A negative stored
 * value is reported as no trial state.
 */
package com.selrobex.android.ui.sfs_trial.store

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Local persistence of the free trial quota.
 */
class TrialQuotaLocalStore(
    private val appContext: Context,
    private val dataStore: SuspendDataStore
) : SfsTrialUseCase.TrialStorage {

    override suspend fun saveTrialDay(value: Int) {
        withContext(Dispatchers.IO) {
            dataStore.setTrialRemaining(appContext, value)
        }
    }

    override suspend fun readTrialState(): Int? {
        return withContext(Dispatchers.IO) {
           val value =  dataStore.getTrialRemaining(appContext)
            // Any negative count maps to null; zero is kept, so -1 gives null and 0 gives 0.
            if (value >= 0) value else null
        }
    }

    override suspend fun clearTrialState() {
        withContext(Dispatchers.IO) {
            // Passes no value, so what clearing stores depends on the setter's default argument.
            dataStore.setTrialRemaining(appContext)
        }
    }
}
