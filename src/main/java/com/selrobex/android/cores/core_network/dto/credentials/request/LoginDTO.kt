/*
 * Bundles user name, password and device identifier for a login request and writes them under the
 * same names through the nested LoginDTOSerializer.
 */
package com.selrobex.android.cores.core_network.dto.credentials.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LoginDTO(
    private val userName: String?,
    private val password: String?,
    private val deviceIdentifier: String
) {
    companion object;

    class LoginDTOSerializer : JsonSerializer<LoginDTO> {
        override fun serialize(src: LoginDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty("userName", src.userName)
            jsonObject.addProperty("password", src.password)
            // deviceIdentifier is non-null in the constructor, so this key always carries a
            // string, while userName and password may be JsonNull.
            jsonObject.addProperty("deviceIdentifier", src.deviceIdentifier)
            return jsonObject
        }
    }
}
