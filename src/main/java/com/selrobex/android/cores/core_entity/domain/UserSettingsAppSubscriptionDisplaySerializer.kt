/*
 * Turns a SubscriptionPromoDisplay into JSON, writing default only when it is non-empty and
 * copying every map entry into a nested androidOverrides object only when the map has entries.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UserSettingsAppSubscriptionDisplaySerializer : JsonSerializer<SubscriptionPromoDisplay> {
    override fun serialize(
        src: SubscriptionPromoDisplay?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()

        // For example, default "x" with map {a=b} gives
        // {"default":"x","androidOverrides":{"a":"b"}}, and a null source gives {}.
        src?.let {
            if (it.default.length > 0) {
                jsonObject.addProperty("default", it.default)
            }

            if (it.map.isNotEmpty()) {
                val androidOverrides = JsonObject()
                it.map.forEach { (key, value) ->
                    androidOverrides.addProperty(key, value)
                }
                jsonObject.add("androidOverrides", androidOverrides)
            }
        }

        return jsonObject
    }
}
