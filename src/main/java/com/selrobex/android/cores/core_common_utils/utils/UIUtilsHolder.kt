package com.selrobex.android.cores.core_common_utils.utils

object UIUtilsHolder {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var iUIUtils: ResourceInfoProvider
}
