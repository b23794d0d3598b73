package com.selrobex.android.ui.sfs_trial

/**
 * Post-scan prompt decision.
 */
enum class PostScanPrompt {
    /** No prompt. */
    None,

    /** Upsell sheet (Variant A while scans remain). */
    UpsellSheet,

    /** Trial expired page (scansRemaining <= 0). */
    ExpiredPage,
}
