package com.selrobex.android.ui.sfs_trial

/**
 * Where a capture result is routed.
 */
enum class CaptureDestination {
    /** Compose Smart Scan screen. */
    ComposeSmartScan,

    /** Legacy display screen. */
    LegacyDisplay,
}
