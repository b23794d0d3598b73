/*
 * Holds a possibly null first name and writes it, through the nested Gson serializer, as a JSON
 * object with one firstName property.
 */
package com.selrobex.android.cores.core_network.dto.user.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ChangeFirstNameDTO(
    private val firstName: String?,
) {
    class Serializer : JsonSerializer<ChangeFirstNameDTO> {
        override fun serialize(
            src: ChangeFirstNameDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            val jsonObject = JsonObject()
            // A null first name becomes JSON null here; whether Gson then writes it depends on its
            // serializeNulls setting.
            jsonObject.addProperty("firstName", src.firstName)
            return jsonObject
        }
    }
}
