package com.selrobex.android.cores.core_network.dto.trial

import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult.Failure
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult.NoValue
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult.Reason
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult.Reported
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult.Value

/**
 * `(remoteResponse, trialName) -> UserTrialRemainingResult` resolver. It defers the parsing
 * entirely to [TrialDto.parse].
 *
 * The resolver matches the trial by name. A named trial that is not in the list classifies
 * as absent, never as another trial's value.
 */
object TrialResolver {
   /**
    * Resolves the remaining-uses value for [trialName].
    */
   fun resolve(
      remoteResponse: String?,
      e: Exception?,
      trialName: String
   ): UserTrialRemainingResult {
      // An exception takes precedence; the body is not parsed even if one is given.
      if (e != null) return Failure(Reason.EXCEPTION, e)
      val trials = when (val parsed = TrialDto.parse(remoteResponse)) {
         is ParseResult.Unusable -> return Failure(parsed.reason)
         is ParseResult.Parsed -> parsed.trials
      }
      // With duplicate names the first in array order wins. parse never keeps a blank name, so a
      // blank trialName never matches.
      val target = trials.find { it.name == trialName }
      val remainingUses = target?.remainingUses

      // An empty list here means the body was `[]`: parse returns NO_ATTRIBUTABLE_ELEMENT when
      // every element was dropped.
      return when {
         // Trial absent. Two shapes, reported distinctly: an empty list, and a non-empty
         // list that does not include this trial.
         target == null && trials.isEmpty() -> NoValue(Reported.TRIAL_ABSENT_FROM_EMPTY_LIST)
         target == null -> NoValue(Reported.TRIAL_ABSENT_FROM_NON_EMPTY_LIST)
         // Trial present but carries no remaining-uses value (`null`).
         remainingUses == null -> NoValue(Reported.TRIAL_PRESENT_WITHOUT_VALUE)
         // Trial present with a numeric value.
         else -> Value(remainingUses)
      }
   }
}
