package com.selrobex.android.ui.sfs_trial

/**
 * The trial effects of one scan outcome (see [TrialOutcomeMapper]).
 */
data class TrialOutcome(
    val userAttemptCanShowResult: Boolean,
    val consumedQuota: Boolean,
    val shouldClampRemainingToZero: Boolean,
)
