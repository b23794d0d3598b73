/*
 * Drives TrialQuotaUseCaseImpl with a fetcher that hands out queued server answers, an in-memory
 * storage and a clock the test moves by hand. A first refresh takes 5 from the server, and
 * consuming one scan stores 4. A refresh 25 s later is skipped, and a forced refresh takes the
 * second answer, a trial absent from a non-empty list, which leaves 0 scans.
 */
package com.selrobex.android.ui.sfs_trial.usecase

import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class TrialQuotaUseCaseImplTest {

    /**
     * One nullable value stands in for storage; clearTrialState sets it back to null.
     */
    private class MemoryStorage(var value: Int?) : SfsTrialUseCase.TrialStorage {
        override suspend fun readTrialState(): Int? = value
        override suspend fun saveTrialDay(value: Int) { this.value = value }
        override suspend fun clearTrialState() { value = null }
    }

    @Test
    fun syncIsThrottledAndAnAbsentTrialLeavesNoScans() = runBlocking {
        val answers = ArrayDeque(listOf<UserTrialRemainingResult>(
            UserTrialRemainingResult.Value(5),
            UserTrialRemainingResult.NoValue(UserTrialRemainingResult.Reported.TRIAL_ABSENT_FROM_NON_EMPTY_LIST),
        ))
        var now = 10_000L
        val storage = MemoryStorage(null)
        // removeFirst throws once both answers are taken; had the throttled refresh fetched, it
        // would have taken the second answer and shown 0, not 4.
        val useCase = TrialQuotaUseCaseImpl({ answers.removeFirst() }, storage, { now })

        useCase.refreshTrialState()
        assertEquals(5, useCase.observeTrialState().value)
        useCase.consumeOne()
        // Consuming a scan is written through to storage, not only to the observed state.
        assertEquals(4, storage.value)

        // less than 30 s later the server is not asked again
        now = 35_000L
        useCase.refreshTrialState()
        assertEquals(4, useCase.trialState.value)

        // Forced, the refresh ignores the 30 s throttle and takes the queued absent-trial answer.
        useCase.forceRefreshTrialState()
        assertEquals(0, useCase.trialState.value)
    }
}
