/*
 * Gives callers one AnalyticsTracker to send analytics through.
 */
package com.selrobex.android.cores.core_common_utils.utils

interface AnalyticsProvider {
    val analyticsTracker: AnalyticsTracker
}
