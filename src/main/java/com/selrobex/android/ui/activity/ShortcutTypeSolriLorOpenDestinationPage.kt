package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader

/**
 * Only records a weigh-in page view, passing an empty string.
 */
internal suspend fun AsyncDataLoader.openDestinationPage() {
    getAvoEventTracker().trackPageViewSolriLor("")
}
