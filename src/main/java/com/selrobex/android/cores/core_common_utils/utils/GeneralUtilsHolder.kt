package com.selrobex.android.cores.core_common_utils.utils

object GeneralUtilsHolder {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var iGeneralUtils: DateTimeHelper
}
