package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

/**
 * Eligibility gate for trial CTA cards.
 *
 * Trial cards only apply to non-subscribed users who are in an experiment group
 * (Variant A or B).
 */

object TrialEligibility {

    /**
     * Checks whether the user is eligible for trial CTA display.
     * Subscribed users and control group users cannot see trial cards.
     */
    fun isEligibleVariant(
        isSubscribed: Boolean,
        variant: SfsTrialVariant,
    ): Boolean {
        if (isSubscribed) return false
        // Any variant other than CONTROL is eligible, so a variant added later counts as eligible.
        return variant != SfsTrialVariant.CONTROL
    }

    /**
     * Convenience: checks eligibility and whether a scan has occurred this session.
     */
    fun isTrialEligibleAfterScan(
        hasScannedThisSession: Boolean,
        isSubscribed: Boolean,
        variant: SfsTrialVariant,
    ): Boolean {
        // The session check runs first, so with no scan the result is false whatever the variant
        // or subscription.
        if (!hasScannedThisSession) return false
        return isEligibleVariant(isSubscribed, variant)
    }
}
