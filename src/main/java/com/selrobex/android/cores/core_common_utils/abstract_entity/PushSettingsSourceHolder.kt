package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * Holds the app's [PushSettingsSource]; the application sets it at start.
 */
object PushSettingsSourceHolder {
    @JvmStatic
    lateinit var pushSettingsSource: PushSettingsSource
}
