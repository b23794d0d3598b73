/*
 * Wraps the identifier a user gives for a forgotten password. The nested Gson serializer writes it
 * as a JSON object with the single key userIdentifier.
 */
package com.selrobex.android.cores.core_network.dto.account.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ForgotPasswordRequestDTO(
    private val userIdentifier: String?
) {
    companion object;

    class Serializer : JsonSerializer<ForgotPasswordRequestDTO> {
        override fun serialize(src: ForgotPasswordRequestDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            // Null is stored as JsonNull rather than skipped.
            jsonObject.addProperty("userIdentifier", src.userIdentifier)
            return jsonObject
        }
    }
}
