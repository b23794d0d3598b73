package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

/**
 * Computes `scansRemaining` from the reported remaining count.
 */
object TrialScansRemainingResolver {

    /**
     * Returns the positive scansRemaining if eligible, or null to mean "trial inactive".
     *
     * - If feature disabled → null
     * - If user already subscribed → null
     * - If user not trial-eligible → null
     * - If variant is CONTROL → null
     * - If the count is missing, 0 or negative → null
     */
    fun resolveScansRemaining(
        isUserSubscribed: Boolean,
        isTrialRequestEligible: Boolean,
        variant: SfsTrialVariant,
        apiRemainingFromServer: Int?,
        isFeatureEnabled: Boolean,
    ): Int? {
        // Feature disabled → trial inactive
        if (!isFeatureEnabled) return null

        // Already subscribed → trial inactive
        if (isUserSubscribed) return null

        // Not trial-eligible → trial inactive
        if (!isTrialRequestEligible) return null

        // Control group → no trial UI
        if (variant == SfsTrialVariant.CONTROL) return null

        // No positive count → inactive
        if (apiRemainingFromServer == null || apiRemainingFromServer <= 0) return null

        // Positive count → active
        return apiRemainingFromServer
    }
}
