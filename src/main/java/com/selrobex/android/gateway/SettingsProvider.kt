package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.NotificationScheduler
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.usecase.account.settings.ActivitySourceUseCase

class SettingsProvider(
    private val appCtx: Context,
    private val dataStoreManager: SuspendDataStore,
    private val fitReadSupport: NotificationScheduler
) : ActivitySourceUseCase.ActivitySourceSteps {

    /**
     * The size is stored as the source value without checks.
     */
    override suspend fun saveSource(size: Int) {
        dataStoreManager.saveSource(appCtx, size)
    }

    override suspend fun loadSource() = dataStoreManager.loadSource(appCtx)

    override suspend fun validate() {
        // Validation here means cancelling everything scheduled through fitReadSupport.
        fitReadSupport.cancelAll(appCtx)
    }

    /**
     * Always sends the fixed value, whatever the caller's state.
     */
    override suspend fun notifyChanged() {
        // 0x80000000 = Int.MIN_VALUE
        dataStoreManager.notifyChanged(appCtx, Int.MIN_VALUE)
    }
}
