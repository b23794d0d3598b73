/*
 * Turns either a failed call or a response body into a UserTrialRemainingResult for one named
 * trial. It checks the exception first, then the parse, then the lookup.
 */
package com.selrobex.android.cores.core_network.dto.trial

object TrialRemainingResolver {

    fun resolve(
        body: String?,
        exception: Exception?,
        trialName: String
    ): UserTrialRemainingResult {
        // An exception wins even when a body is also present, so the body is not parsed in that
        // case.
        if (exception != null) {
            return UserTrialRemainingResult.Failure(
                reason = UserTrialRemainingResult.Reason.EXCEPTION,
                cause = exception
            )
        }

        val trials = when (val parseResult = TrialEntry.parse(body)) {
            is TrialParseResult.Unusable -> return UserTrialRemainingResult.Failure(
                reason = parseResult.reason
            )
            is TrialParseResult.Parsed -> parseResult.trials
        }

        // Names must match exactly, and the first entry wins on duplicates; for entries A(3), B(5)
        // and trialName "B", the result is Value(5).
        val matchingTrial = trials.firstOrNull { it.name == trialName }
        val matchingRemaining = matchingTrial?.remaining

        return when {
            matchingTrial == null && trials.isEmpty() -> UserTrialRemainingResult.NoValue(
                UserTrialRemainingResult.Reported.TRIAL_ABSENT_FROM_EMPTY_LIST
            )
            matchingTrial == null -> UserTrialRemainingResult.NoValue(
                UserTrialRemainingResult.Reported.TRIAL_ABSENT_FROM_NON_EMPTY_LIST
            )
            matchingRemaining == null -> UserTrialRemainingResult.NoValue(
                UserTrialRemainingResult.Reported.TRIAL_PRESENT_WITHOUT_VALUE
            )
            else -> UserTrialRemainingResult.Value(matchingRemaining)
        }
    }
}
