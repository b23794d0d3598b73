package com.selrobex.android.cores.core_common_utils.utils

/**
 * Entry point that gives the Avo helper (WidgetComponentProvider.getPreferencesStore).
 */
interface ClientAware {
    fun client(): AsyncDataLoader
}
