/*
 * A default string plus a string-to-string override map, exposed through the DefaultedMap
 * interface; both start empty and are set by the deserializer.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.DefaultedMap

data class SubscriptionPromoDisplay(

    private var default: String = "",

    private var androidMapping: Map<String, String> = emptyMap()

) : DefaultedMap {

    /**
     * Returns the overrides map, which is empty until setAndroidMapping is called.
     */
    override fun getMap(): Map<String, String> = androidMapping

    fun setAndroidMapping(mapping: Map<String, String>) {
        androidMapping = mapping
    }

    fun setDefault(value: String) {
        default = value
    }

    override fun getDefault(): String = default
}
