/*
 * Holds a heading's text, enabled flag and type as a HeadingItem and converts it to and from a
 * JSON object. The keys come from the companion constants, so both directions share one set of
 * names.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import heading.HeadingItem
import java.lang.reflect.Type

class HeadingDTO(
    override var text: String?,
    override var enabled: Boolean,
    override var type: Int
): HeadingItem {

    companion object {
        /**
         * The text property is stored under the key heading, not text.
         */
        val headingKey = "heading"
        val enabledKey = "enabled"
        val typeKey = "type"
    }

    class HeadingDTOSerializer : JsonSerializer<HeadingDTO> {
        override fun serialize(
            src: HeadingDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement? {
            return JsonObject().apply {
                // A null text is stored as JsonNull through addProperty.
                addProperty(headingKey,  src.text)
                addProperty(HeadingDTO.Companion.enabledKey,  src.enabled)
                addProperty(HeadingDTO.Companion.typeKey,  src.type)
            }
        }
    }

    class HeadingDTODeserializer : JsonDeserializer<HeadingDTO> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): HeadingDTO {

            // The defaults (text null, enabled false, type -1) stay in place for a null input and
            // for any key that JsonPresenceChecker.isPresentJson rejects.
            val result = HeadingDTO(null, false, -1)
            if (json != null) {
                // There is no try block here. A non-object input throws from asJsonObject, and a
                // value like "type": "x" throws NumberFormatException from asInt; both reach the
                // caller.
                val jsonObject = json.asJsonObject
                val headingElement = jsonObject.get(HeadingDTO.Companion.headingKey)
                if (JsonPresenceChecker.isPresentJson(headingElement)) {
                    result.text = headingElement.asString
                }
                val enabledElement = jsonObject.get(HeadingDTO.Companion.enabledKey)
                if (JsonPresenceChecker.isPresentJson(enabledElement)) {
                    result.enabled = enabledElement.asBoolean
                }
                val typeElement = jsonObject.get(HeadingDTO.Companion.typeKey)
                if (JsonPresenceChecker.isPresentJson(typeElement)) {
                    result.type = typeElement.asInt
                }
            }
            return result
        }
    }
}
