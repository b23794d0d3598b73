/*
 * Derives a show flag from the upload, last-sync-time and prepare results. When the flag is true
 * it downloads since the last sync time, and every path passes the flag to callback exactly once.
 */
package com.selrobex.android.usecase

class ShouldShowSmartFoodScanUpsellUseCaseImpl(
    private val gateway: AccountSyncUseCase.AccountSyncSteps
) : AccountSyncUseCase {

    override suspend fun syncAccount(callback: suspend (Boolean) -> Unit) {
        val pending = gateway.upload()
        if (pending <= 0) {
            callback(false)
            return
        }
        val watermark = gateway.getLastSyncTime()
        val local = gateway.prepare()
        // False only when local is non-negative and the gap is under pending: watermark 100, local
        // 95, pending 10 gives 5 < 10, so false; a negative local always gives true.
        val shouldShow = !(local >= 0L && (watermark - local) < pending)
        if (shouldShow) {
            gateway.downloadSince(watermark)
        }
        callback(shouldShow)
    }
}
