/*
 * Carries a Google token, a flag for checking whether the user already exists and a device
 * identifier. The nested Gson serializer writes them as a three-key JSON object.
 */
package com.selrobex.android.cores.core_network.dto.credentials.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LinkUserWithGoogleDTO(
    private val token: String?,
    private val checkUserExists: Boolean?,
    private val deviceIdentifier: String?
) {
    companion object;

    class Serializer : JsonSerializer<LinkUserWithGoogleDTO> {
        override fun serialize(src: LinkUserWithGoogleDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty("token", src.token)
            // The Boolean overload writes true or false, and a null flag becomes JsonNull.
            jsonObject.addProperty("checkUserExists", src.checkUserExists)
            jsonObject.addProperty("deviceIdentifier", src.deviceIdentifier)
            return jsonObject
        }
    }
}
