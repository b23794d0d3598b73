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
            if (!gateway.prepareStorage()) return@withLock false
            if (gateway.initAnalytics(context)) return@withLock false
            // If scheduling fails, refreshWidgets must succeed, then caches are warmed.
            if (!gateway.scheduleSync(context)) {
                if (!gateway.refreshWidgets(context)) return@withLock false
                gateway.warmCaches(context)
            }
            val registerResult = gateway.registerReceivers(context)
            val target = ActivitySourceEnumMappingKey.Fitbit.customOrdinal
            // Only a registerReceivers result equal to Fitbit's customOrdinal continues;
            // loadSettings runs only then.
            if (registerResult != target) return@withLock false

            gateway.loadSettings(context)
            true
        }
}
