package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ShouldShowFitbitResyncDialogUseCaseImpl(
    private val gateway: AppStartupUseCase.StartupSteps
) : AppStartupUseCase {
    /**
     * Serializes calls so one check-and-mark sequence finishes before the next starts.
     */
    private val mutex = Mutex()

    override suspend fun shouldShowAndMark(context: Context): Boolean =
        mutex.withLock {
            if (!gateway.isSignedIn()) return@withLock false
            if (gateway.initAnalytics(context)) return@withLock false
            // If scheduling fails, fetching the server's activity source must succeed, then caches are
            // warmed.
            if (!gateway.scheduleSync(context)) {
                if (!gateway.fetchAndPersistServerActivitySource(context)) return@withLock false
                gateway.warmCaches(context)
            }
            val registerResult = gateway.localActivitySourceOrdinal(context)
            val target = ActivitySourceEnumMappingKey.Fitbit.customOrdinal
            // Only a local activity source equal to Fitbit's customOrdinal continues;
            // loadSettings runs only then.
            if (registerResult != target) return@withLock false

            gateway.loadSettings(context)
            true
        }
}
