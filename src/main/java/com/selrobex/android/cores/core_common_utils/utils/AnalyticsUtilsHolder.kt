/*
 * Keeps a late-assigned IAnalyticsUtils, which throws if read before it is set. resolveLocation
 * maps (true, anything) to "smart_assistant", and toLogMethod returns null when no Avo LogMethod
 * matches.
 */
package com.selrobex.android.cores.core_common_utils.utils

import sh.avo.Avo.LogMethod

object AnalyticsUtilsHolder {
    @JvmStatic
    lateinit var analyticsUtils: IAnalyticsUtils

    fun resolveLocation(smartAnalyticsPage: Boolean, location: String): String =
        when {
            smartAnalyticsPage -> "smart_assistant"
            else -> location
        }

    fun String.toLogMethod() =
        LogMethod.entries.firstOrNull { it.underlying == this }
}
