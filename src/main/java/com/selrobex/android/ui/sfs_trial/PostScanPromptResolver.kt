package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

/**
 * Resolves which post-scan prompt to show, given the current trial state.
 */
object PostScanPromptResolver {

    fun resolvePostScanPrompt(
        variant: SfsTrialVariant,
        isSubscribed: Boolean,
        scansRemaining: Int?,
        hasFetchedScansRemaining: Boolean,
    ): PostScanPrompt {
        // Subscribed user or control group: no prompt
        if (isSubscribed || variant == SfsTrialVariant.CONTROL) {
            return PostScanPrompt.None
        }

        // Fail closed: when remaining info is unavailable, stay inactive
        if (!hasFetchedScansRemaining || scansRemaining == null) {
            return PostScanPrompt.None
        }

        // Trial already exhausted
        if (scansRemaining <= 0) {
            // Only reached with a fetched, non-null count; 0 or negative gives ExpiredPage for
            // both Variant A and Variant B.
            return PostScanPrompt.ExpiredPage
        }

        // Remaining > 0: only Variant A gets the upsell sheet
        if (variant == SfsTrialVariant.VARIANT_A) {
            return PostScanPrompt.UpsellSheet
        }

        // Variant B with scans left gets no post-scan prompt here.
        return PostScanPrompt.None
    }
}
