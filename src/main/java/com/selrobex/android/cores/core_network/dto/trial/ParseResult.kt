package com.selrobex.android.cores.core_network.dto.trial

/**
 * The typed result of [TrialDto.parse].
 */
sealed interface ParseResult {
   /** `trials` is the usable trial objects, in array order. Empty means an empty array. */
   data class Parsed(val trials: List<TrialDto>) : ParseResult

   /**
    * Holds only the reason; the thrown exception is not kept.
    */
   data class Unusable(val reason: UserTrialRemainingResult.Reason) : ParseResult
}
