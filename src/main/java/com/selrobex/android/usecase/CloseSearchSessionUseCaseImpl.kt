package com.selrobex.android.usecase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Evaluates on [ioDispatcher] whether the outcome is positive: the gateway's entry count must be
 * at least 2 and less than 2 above [evaluate]'s sessionLoggedCount, and neither of the two gateway
 * flags may be set.
 */
class CloseSearchSessionUseCaseImpl @JvmOverloads constructor(
    private val gateway: RemindersOptInUseCase.RemindersOptInSteps,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : RemindersOptInUseCase {

    override suspend fun evaluate(sessionLoggedCount: Int): RemindersOptInUseCase.RemindersDecision =
        withContext(ioDispatcher) {
            val lifetimeEntryCount = gateway.getLifetimeEntryCount()
            // Example: 5 lifetime entries with sessionLoggedCount 3 differ by 2, so the outcome is
            // false; with sessionLoggedCount 4 the checks continue.
            if (lifetimeEntryCount - sessionLoggedCount >= 2) return@withContext RemindersOptInUseCase.RemindersDecision(false)
            if (2 > lifetimeEntryCount) return@withContext RemindersOptInUseCase.RemindersDecision(false)
            // The gateway flags are read only once both count checks pass, stopping at the first
            // flag that is set.
            if (gateway.hasRecentLogEntry()) return@withContext RemindersOptInUseCase.RemindersDecision(false)
            if (gateway.readShowRemindersModal()) return@withContext RemindersOptInUseCase.RemindersDecision(false)
            return@withContext RemindersOptInUseCase.RemindersDecision(true)
        }

}
