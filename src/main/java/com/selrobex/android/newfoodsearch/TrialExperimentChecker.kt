/*
 * Grants trial eligibility only when the variant is in the experiment, there is no active
 * subscription and no existing id.
 */
package com.selrobex.android.newfoodsearch

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

object TrialExperimentChecker {
    fun isEligibleForTrial(
        hasActiveSubscription: Boolean,
        existingId: Int?,
        variant: SfsTrialVariant,
    ): Boolean = variant.isInExperiment && !hasActiveSubscription && existingId == null
}
