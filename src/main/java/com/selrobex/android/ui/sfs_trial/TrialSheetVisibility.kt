package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

/**
 * Determines whether the trial upsell bottom sheet should be displayed.
 *
 * Only Variant B shows the sheet, unless it is forced.
 */

object TrialSheetVisibility {

    /**
     * Returns true if the trial upsell sheet should be visible.
     *
     * @param variant The user's assigned experiment variant
     * @param isEligible Whether the user is eligible
     * @param forceShow Show regardless of the other checks
     * @param isActive Whether the trial is currently active
     * @param isSubscribed Whether the user has an active subscription
     * @param isDismissedThisSession Whether the user dismissed the sheet this session
     * @param scansRemaining The remaining Smart Scans
     */
    fun shouldShowTrialSheet(
        variant: SfsTrialVariant,
        isEligible: Boolean,
        forceShow: Boolean,
        isActive: Boolean,
        isSubscribed: Boolean,
        isDismissedThisSession: Boolean,
        scansRemaining: Int?,
    ): Boolean {
        // forceShow overrides every other check, including eligibility, subscription and a
        // dismissal this session.
        if (forceShow) return true
        if (!isEligible) return false
        if (variant != SfsTrialVariant.VARIANT_B) return false
        if (isDismissedThisSession) return false
        if (!isActive) return false
        if (isSubscribed) return false
        // A null count is treated as 0, so an unknown remaining count hides the sheet; 1 or more
        // shows it.
        return (scansRemaining ?: 0) > 0
    }
}
