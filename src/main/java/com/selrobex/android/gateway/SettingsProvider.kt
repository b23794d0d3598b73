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
        dataStoreManager.setActivitySource(appCtx, size)
    }

    override suspend fun loadSource() = dataStoreManager.getActivitySource(appCtx)

    override suspend fun validate() {
        // Validation here means cancelling everything scheduled through fitReadSupport.
        fitReadSupport.cancelAll(appCtx)
    }

    /**
     * Always stores the fixed "never stored" value, so the next read of the linking date takes
     * today, whatever the caller's state.
     */
    override suspend fun notifyChanged() {
        // 0x80000000 = Int.MIN_VALUE
        dataStoreManager.setThirdPartyNonFitbitLinkingDate(appCtx, Int.MIN_VALUE)
    }
}
