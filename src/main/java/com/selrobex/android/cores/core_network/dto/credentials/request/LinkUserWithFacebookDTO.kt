/*
 * Collects a Facebook access token, the Facebook user ID, the token lifetime, a flag for checking
 * an existing user and a device identifier. The nested Gson serializer writes them under the same
 * camelCase keys.
 */
package com.selrobex.android.cores.core_network.dto.credentials.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LinkUserWithFacebookDTO(
    private val accessToken: String?,
    private val fbUserID: String?,
    private val expiresIn: Int?,
    private val checkUserExists: Boolean?,
    private val deviceIdentifier: String?,
) {
    companion object;

    class Serializer : JsonSerializer<LinkUserWithFacebookDTO> {
        override fun serialize(src: LinkUserWithFacebookDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty("accessToken", src.accessToken)
            jsonObject.addProperty("fbUserID", src.fbUserID)
            // expiresIn goes through the Number overload and checkUserExists through the Boolean
            // one, and either one being null is stored as JsonNull.
            jsonObject.addProperty("expiresIn", src.expiresIn)
            jsonObject.addProperty("checkUserExists", src.checkUserExists)
            jsonObject.addProperty("deviceIdentifier", src.deviceIdentifier)
            return jsonObject
        }
    }
}
