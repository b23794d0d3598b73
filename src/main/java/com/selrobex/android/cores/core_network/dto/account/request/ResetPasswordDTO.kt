/*
 * Pairs a reset code with a new password and writes both under the keys code and password through
 * the nested Gson serializer.
 */
package com.selrobex.android.cores.core_network.dto.account.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ResetPasswordDTO(
    private val code: String?,
    private val password: String?
) {
    companion object;

    class Serializer : JsonSerializer<ResetPasswordDTO> {
        override fun serialize(src: ResetPasswordDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            // Both fields are added without any check, so a null code or password becomes JsonNull
            // instead of a missing key.
            jsonObject.addProperty("code", src.code)
            jsonObject.addProperty("password", src.password)
            return jsonObject
        }
    }
}
