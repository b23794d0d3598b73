package com.selrobex.android.usecase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Evaluates on [ioDispatcher] whether the outcome is positive: the gateway's entry count must be
 * at least 2 and less than 2 above [execute]'s sessionLoggedCount, and neither of the two gateway
 * flags may be set.
 */
class CloseSearchSessionUseCaseImpl @JvmOverloads constructor(
    private val gateway: GetServerSentStatsUseCaseImpl.StatsSyncGateway,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : GetServerSentStatsUseCaseImpl {

    override suspend fun execute(sessionLoggedCount: Int): GetServerSentStatsUseCaseImpl.StatsSyncOutcome =
        withContext(ioDispatcher) {
            val lifetimeEntryCount = gateway.getLifetimeEntryCount()
            // Example: 5 lifetime entries with sessionLoggedCount 3 differ by 2, so the outcome is
            // false; with sessionLoggedCount 4 the checks continue.
            if (lifetimeEntryCount - sessionLoggedCount >= 2) return@withContext GetServerSentStatsUseCaseImpl.StatsSyncOutcome(false)
            if (2 > lifetimeEntryCount) return@withContext GetServerSentStatsUseCaseImpl.StatsSyncOutcome(false)
            // The gateway flags are read only once both count checks pass, stopping at the first
            // flag that is set.
            if (gateway.hasRecentLogEntry()) return@withContext GetServerSentStatsUseCaseImpl.StatsSyncOutcome(false)
            if (gateway.readShowRemindersModal()) return@withContext GetServerSentStatsUseCaseImpl.StatsSyncOutcome(false)
            return@withContext GetServerSentStatsUseCaseImpl.StatsSyncOutcome(true)
        }

}
