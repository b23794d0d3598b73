package com.selrobex.android.cores.core_common_utils.utils

object ApplicationUtilsHolder {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var iApplicationUtils: UserPreferences
}
