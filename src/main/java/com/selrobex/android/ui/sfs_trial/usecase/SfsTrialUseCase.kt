package com.selrobex.android.ui.sfs_trial.usecase

import base.TrialLifecycle
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult
import kotlinx.coroutines.flow.StateFlow

/**
 * The smart food scan trial quota: the scans left (null while unknown), kept in step with the
 * server and the local store.
 */
interface SfsTrialUseCase : TrialLifecycle {
    val trialState: StateFlow<Int?>

    fun observeTrialState(): StateFlow<Int?> = trialState

    suspend fun refreshTrialState()

    suspend fun forceRefreshTrialState()

    suspend fun consumeOne()

    suspend fun forceExhausted()

    suspend fun clearForSignOut()

    interface TrialStorage {
        suspend fun readTrialState(): Int?

        suspend fun saveTrialDay(value: Int)

        suspend fun clearTrialState()
    }

    fun interface TrialTask {
        suspend fun run(): UserTrialRemainingResult
    }

    fun interface TrialTimeSource {
        fun currentTimeMillis(): Long
    }
}
