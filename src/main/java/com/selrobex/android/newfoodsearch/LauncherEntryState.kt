package com.selrobex.android.newfoodsearch

/**
 * Represents the visual state of each launcher button.
 */
enum class LauncherEntryState {
    /**
     * Shown until premium status, or variant B quota, is known.
     */
    Skeleton,
    TryItFree,
    Locked,
    PremiumNormal,
    DefaultTakePhoto,
}
