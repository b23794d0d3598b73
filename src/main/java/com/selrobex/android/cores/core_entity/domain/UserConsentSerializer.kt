/*
 * Serializes a UserConsent into a JSON object with camelCase keys, passing the consent type
 * through toLeanPlumString; a null source gives an empty object.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UserConsentSerializer : JsonSerializer<UserConsent> {
    override fun serialize(src: UserConsent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val attributes = JsonObject()

        src?.let {
            attributes.addProperty("value", it.value)
            attributes.addProperty("type", it.type.toLeanPlumString())
            attributes.addProperty("deviceTimestampUtc", it.deviceTimeStampUtc)
            attributes.addProperty("additionalDetail", it.additionalDetail)
        }

        return attributes
    }
}
