/*
 * Process-wide EntityTextProvider slot. Reading it before assignment throws.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

object PushSettingsFactoryHolder {
    @JvmStatic
    lateinit var pushSettingsFactory: EntityTextProvider
}
