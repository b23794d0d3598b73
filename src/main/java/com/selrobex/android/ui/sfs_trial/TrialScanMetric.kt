package com.selrobex.android.ui.sfs_trial

/**
 * Simple value holder for scan metric payloads.
 */
data class TrialScanMetric(
    val variant: String,
    val scansRemaining: Int?,
)
