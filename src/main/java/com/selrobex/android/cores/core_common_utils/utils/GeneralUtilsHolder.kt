/*
 * Process-wide slot for a DateTimeHelper; reading it before assignment throws.
 */
package com.selrobex.android.cores.core_common_utils.utils

object GeneralUtilsHolder {
    @JvmStatic
    lateinit var generalUtils: DateTimeHelper
}
