/*
 * Serializes UserMarketingAttributeTracking as a single enabled flag, for example
 * {"enabled":true}, and returns an empty object when the source is null.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UserMarketingAttributeTrackingSerializer : JsonSerializer<UserMarketingAttributeTracking> {
    override fun serialize(src: UserMarketingAttributeTracking?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val attributes = JsonObject()

        src?.let {
            attributes.addProperty("enabled", it.isEnabled)
        }

        return attributes
    }
}
