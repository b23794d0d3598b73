/*
 * Process-wide slot for a ResourceHelper; reading it before assignment throws.
 */
package com.selrobex.android.cores.core_common_utils.utils

object UIUtilsHolder {
    @JvmStatic
    lateinit var uiUtils: ResourceHelper
}
