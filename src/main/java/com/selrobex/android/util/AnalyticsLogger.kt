/*
 * Keeps one process-wide logger whose two event methods pass category, action, label and value
 * unchanged to whatever analytics object AnalyticsUtilsHolder holds at the time of the call.
 */
package com.selrobex.android.util

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder

/**
 * The older views' category/action/label events, sent to the app's analytics in
 * [AnalyticsUtilsHolder].
 */
class AnalyticsLogger private constructor() {

    fun trackEvent(category: String?, action: String?, label: String?, value: Int) =
        AnalyticsUtilsHolder.analyticsUtils.logEvent(category, action, label, value)

    fun logEvent(category: String?, action: String?, label: String?, value: Int) =
        trackEvent(category, action, label, value)

    companion object {
        private val shared = AnalyticsLogger()

        // The context is ignored, so null is accepted and every caller gets the one shared
        // instance.
        @JvmStatic
        fun getInstance(context: Context?): AnalyticsLogger = shared
    }
}
