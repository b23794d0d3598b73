/*
 * Builds the JSON body of a signed-url request for a user image. Its only member, contentType,
 * comes from the constructor, while the source object only decides between that body and an empty
 * one.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOUserImageSignedUrlSerializer(private val imageContentType: String) :
    JsonSerializer<EmptyDtoHolder> {
    override fun serialize(
        src: EmptyDtoHolder?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        val jsonObject = JsonObject()
        // A null source yields an empty object {} with no contentType.
        if (src != null) {
            jsonObject.addProperty("contentType", imageContentType)
        }
        return jsonObject
    }
}

/** The signed-url request for a user image; its one field comes from the serializer. */
typealias DTOUserImageSignedUrl = EmptyDtoHolder
