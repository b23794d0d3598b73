/*
 * Outcome of parsing a trials body: the entries, or the failure reason to report.
 */
package com.selrobex.android.cores.core_network.dto.trial

sealed interface TrialParseResult {

    data class Parsed(val trials: List<TrialEntry>) : TrialParseResult

    data class Unusable(val reason: UserTrialRemainingResult.Reason) : TrialParseResult
}
