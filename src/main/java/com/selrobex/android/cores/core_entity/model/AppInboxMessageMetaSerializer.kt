/*
 * Writes an AppInboxMessageMeta to a JSON object under category, timestamp and expiration_date. A
 * null source gives an empty object.
 */
package com.selrobex.android.cores.core_entity.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AppInboxMessageMetaSerializer : JsonSerializer<AppInboxMessageMeta> {
    override fun serialize(
        src: AppInboxMessageMeta?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject().apply {
            src?.let {
                addProperty("category", it.category)
                // The key is all lower case, "timestamp", while the field is timeStamp.
                addProperty("timestamp", it.timeStamp)
                addProperty("expiration_date", it.expirationDate)
            }
        }
        return jsonObject
    }
}
