/*
 * Holds a member name and writes it, through the nested Gson serializer, as a JSON object whose
 * only property is memberName.
 */
package com.selrobex.android.cores.core_network.dto.user.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CheckDuplicateNameDTO(
    private val memberName: String,
) {
    /**
     * Nested classes in Kotlin may read the outer class's private members, so the serializer can
     * read memberName directly.
     */
    class Serializer : JsonSerializer<CheckDuplicateNameDTO> {
        override fun serialize(
            src: CheckDuplicateNameDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty("memberName", src.memberName)
            return jsonObject
        }
    }
}
