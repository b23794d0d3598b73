/*
 * Builds a SubscriptionPromoDisplay from a JSON object with an optional "default" string and an
 * optional "androidOverrides" object of string values.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SubscriptionPromoDisplayDeserializer : JsonDeserializer<SubscriptionPromoDisplay> {
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): SubscriptionPromoDisplay {
        val promoDisplay = SubscriptionPromoDisplay()
        // A null element gives a display with an empty default and no overrides; keys that are
        // missing or fail hasValue leave their field unchanged.
        element?.asJsonObject?.let { j ->
            j["default"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asString?.let { promoDisplay.setDefault(it) }
            j.getAsJsonObject("androidOverrides")?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
                // Copies every entry of the overrides object into a new map, reading each value
                // with asString, and replaces the whole mapping rather than merging into it.
                promoDisplay.setAndroidMapping(mutableMapOf<String, String>().apply {
                    it.entrySet().forEach { entry ->
                        put(entry.key, entry.value.asString)
                    }
                })
            }
        }
        return promoDisplay
    }
}
