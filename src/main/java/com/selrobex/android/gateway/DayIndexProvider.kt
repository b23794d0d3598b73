/*
 * Keeps a day number in SuspendDataStore's last-SFS-upsell-shown-day entry for AccountSyncUseCase:
 * prepare reads it, downloadSince writes it, getLastSyncTime computes today's local day, and
 * upload returns 7.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.usecase.AccountSyncUseCase
import java.util.TimeZone

class DayIndexProvider(
    private val appCtx: Context,
    private val dataStoreManager: SuspendDataStore
) : AccountSyncUseCase.AccountSyncSteps {

    companion object{
        private const val PREFETCH_DAYS = 7L
    }

    override suspend fun prepare() = dataStoreManager.getLastSfsUpsellShownDay(appCtx)

    // Days since the epoch in the local time zone.
    override fun getLastSyncTime() : Long{
        val now = System.currentTimeMillis()
        // For example, now at 90,000,000 ms with a +3 h offset of 10,800,000 gives 100,800,000 /
        // 86,400,000 = day 1.
        return (now + TimeZone.getDefault().getOffset(now)) / 86400000L
    }

    override suspend fun upload() = PREFETCH_DAYS

    override suspend fun downloadSince(dayNo: Long) {
        dataStoreManager.setLastSfsUpsellShownDay(appCtx, dayNo)
    }
}
