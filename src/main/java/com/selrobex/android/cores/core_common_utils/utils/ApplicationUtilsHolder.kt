/*
 * Process-wide slot for a UserSettings2; reading it before assignment throws.
 */
package com.selrobex.android.cores.core_common_utils.utils

object ApplicationUtilsHolder {
    @JvmStatic
    lateinit var applicationUtils: UserSettings2
}
