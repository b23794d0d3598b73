package com.selrobex.android.cores.core_common_utils.utils

/**
 * Handed to [AnalyticsTracker.startIterable] by the code that starts Iterable.
 */
interface SaveAction
