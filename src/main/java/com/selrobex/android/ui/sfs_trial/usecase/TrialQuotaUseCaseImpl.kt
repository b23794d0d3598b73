/*
 * Tracks a remaining trial quota in a StateFlow that starts as null, is read lazily from local
 * storage on first use, and is changed both locally and by a remote lookup. Every read and write
 * of the shared fields runs under one mutex. syncQuota records a snapshot of mutationCount, makes
 * the remote call outside the lock, and then applies the result only if no local change happened
 * in the meantime. Throttled refreshes are skipped within 30 seconds of the last attempt.
 * forceRefreshTrialState always makes the call.
 */
package com.selrobex.android.ui.sfs_trial.usecase

import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trial.TrialQuotaProvider

class TrialQuotaUseCaseImpl(
    private val gateway: SfsTrialUseCase.TrialTask,
    private val localStore: SfsTrialUseCase.TrialStorage,
    private val clock: SfsTrialUseCase.TrialTimeSource,
) : SfsTrialUseCase, TrialQuotaProvider {

    private val mutex = Mutex()
    private val state = MutableStateFlow<Int?>(null)
    override val trialState: StateFlow<Int?> = state.asStateFlow()

    override val quotaState: StateFlow<Int?>
        get() = trialState

    private var loaded = false
    private var dirty = false
    private var lastSyncMillis: Long? = null
    /**
     * Incremented by every local change path, so syncQuota can tell whether a remote result is
     * stale.
     */
    private var mutationCount = 0L

    companion object {
        private const val LOADING_MIN_INTERVAL_MS = 30_000L
    }

    override suspend fun onTrialDayChanged(day: Int) {
        // Ignored.
    }

    override suspend fun onTrialStarted() {
        // Ignored.
    }

    override suspend fun onTrialFinished() {
        // Ignored.
    }

    override suspend fun refreshTrialState() {
        syncQuota(throttle = true)
    }

    override suspend fun forceRefreshTrialState() {
        syncQuota(throttle = false)
    }

    override suspend fun consumeOne() {
        mutex.withLock {
            loadOnce()
            mutationCount++
            val current = state.value ?: return
            writeQuota((current - 1).coerceAtLeast(0))
        }
    }

    override suspend fun forceExhausted() {
        mutex.withLock {
            loadOnce()
            mutationCount++
            writeQuota(0)
        }
    }

    override suspend fun clearForSignOut() {
        mutex.withLock {
            mutationCount++
            dirty = false
            localStore.clearTrialState()
            state.value = null
            lastSyncMillis = null
            // Setting loaded stops loadOnce from reading storage again, so the state stays null
            // until a sync or write.
            loaded = true
        }
    }

    private suspend fun syncQuota(throttle: Boolean) {
        val snapshot =
            mutex.withLock {
                loadOnce()
                val now = clock.currentTimeMillis()
                val last = lastSyncMillis
                // Example: if the last sync was at 10_000 and now is 35_000, the 25_000 gap is
                // under 30_000, so the method returns with no request.
                if (throttle && last != null && now - last < LOADING_MIN_INTERVAL_MS) return
                // This is stamped before the request, so a failed request still counts toward the
                // throttle.
                lastSyncMillis = now
                mutationCount
            }

        // The request runs outside the lock, so consumeOne and the other locked methods are not
        // blocked while it is pending.
        val subResult = gateway.run()
        mutex.withLock {
            // Ignore a stale result if the quota was changed while the request was in flight.
            if (mutationCount != snapshot) return@withLock
            applyRemainingResult(subResult)
        }
    }

    private suspend fun writeQuota(value: Int) {
        val clamped = value.coerceAtLeast(0)
        localStore.saveTrialDay(clamped)
        state.value = clamped
    }

    private suspend fun loadOnce() {
        if (loaded) return
        state.value = localStore.readTrialState()
        loaded = true
    }

    private suspend fun applyRemainingResult(result: UserTrialRemainingResult) {
        when (result) {
            is UserTrialRemainingResult.Value ->
                writeQuota(result.remaining.coerceAtLeast(0))
            is UserTrialRemainingResult.NoValue -> {
                // Treat an absent trial as no remaining quota (0).
                when (result.reported) {
                    UserTrialRemainingResult.Reported.TRIAL_ABSENT_FROM_EMPTY_LIST,
                    UserTrialRemainingResult.Reported.TRIAL_ABSENT_FROM_NON_EMPTY_LIST,
                    -> writeQuota(0)
                    UserTrialRemainingResult.Reported.TRIAL_PRESENT_WITHOUT_VALUE -> {
                        // keep current local value
                    }
                }
            }
            is UserTrialRemainingResult.Failure ->
                Unit
        }
    }
}
