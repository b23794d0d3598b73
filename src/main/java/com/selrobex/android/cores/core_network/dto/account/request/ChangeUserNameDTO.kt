/*
 * Holds one user name and writes it as a one-key JSON object through the nested Gson serializer.
 * The nested class can read the private field, and a null name is stored as JsonNull.
 */
package com.selrobex.android.cores.core_network.dto.account.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ChangeUserNameDTO(
    private val userName: String?
) {
    companion object;

    class Serializer : JsonSerializer<ChangeUserNameDTO> {
        override fun serialize(src: ChangeUserNameDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty("userName", src.userName)
            return jsonObject
        }
    }
}
