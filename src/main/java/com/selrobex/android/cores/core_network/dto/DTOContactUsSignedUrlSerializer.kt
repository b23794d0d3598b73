/*
 * Writes an AttachmentInfo's four values into a flat JSON object: id as facebookUserId, title as
 * ticketId, description as fileName and url as contentType. A null source gives an empty object.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOContactUsSignedUrlSerializer : JsonSerializer<AttachmentInfo> {
    override fun serialize(
        src: AttachmentInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()
        with(json) {
            src?.let {
                addProperty("facebookUserId", it.id)
                addProperty("ticketId", it.title)
                addProperty("fileName", it.description)
                addProperty("contentType", it.url)
            }
        }
        return json
    }
}
