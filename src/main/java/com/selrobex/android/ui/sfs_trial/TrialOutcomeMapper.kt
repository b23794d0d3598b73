package com.selrobex.android.ui.sfs_trial

/**
 * Maps a scan outcome to its trial effects.
 * - `userAttemptCanShowResult` drives UI (camera vs result).
 * - `consumedQuota` drives the local usage count.
 */
object TrialOutcomeMapper {
    fun mapOutcome(outcome: ScanResult): TrialOutcome {
        // Only QuotaExhausted consumes quota and clamps remaining to zero, and only ResultsShown
        // can show a result. The when lists every ScanResult case with no else, so a new case must
        // be mapped here.
        return when (outcome) {
            // Results shown → user attempt can show result; no quota consumed.
            is ScanResult.ResultsShown -> TrialOutcome(
                userAttemptCanShowResult = true,
                consumedQuota = false,
                shouldClampRemainingToZero = false,
            )

            // Quota exhausted → user attempt cannot show result but quota consumed.
            is ScanResult.QuotaExhausted -> TrialOutcome(
                userAttemptCanShowResult = false,
                consumedQuota = true,
                shouldClampRemainingToZero = true,
            )

            // All other outcomes → no quota consumed, no result shown.
            is ScanResult.NoResult,
            is ScanResult.Timeout,
            is ScanResult.ServiceError,
            is ScanResult.ImageRejectedLocally,
            -> TrialOutcome(
                userAttemptCanShowResult = false,
                consumedQuota = false,
                shouldClampRemainingToZero = false,
            )
        }
    }
}
