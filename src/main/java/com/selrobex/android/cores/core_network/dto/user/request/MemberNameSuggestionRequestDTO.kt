/*
 * Holds the text typed for a member name suggestion and writes it, through the nested Gson
 * serializer, as a body of the form {"input": "..."}.
 */
package com.selrobex.android.cores.core_network.dto.user.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MemberNameSuggestionRequestDTO(
    val input: String
) {
    class Serializer : JsonSerializer<MemberNameSuggestionRequestDTO> {
        override fun serialize(
            src: MemberNameSuggestionRequestDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            // The parameters are nullable, so a null source still works and yields an empty JSON
            // object, {}, instead of an error.
            if (src != null) {
                jsonObject.addProperty(MEMBER_NAME_INPUT, src.input)
            }
            return jsonObject
        }

        companion object {
            const val MEMBER_NAME_INPUT = "input"
        }
    }
}
