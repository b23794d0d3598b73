/*
 * Holds a streak type string and writes it, through the nested Gson serializer, as a JSON object
 * with a single streakType property.
 */
package com.selrobex.android.cores.core_network.dto.userSettings

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SaveStreakTypeRequestDTO(
    val streakType: String,
) {
    class Serializer : JsonSerializer<SaveStreakTypeRequestDTO> {
        override fun serialize(
            src: SaveStreakTypeRequestDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty(STREAK_TYPE_KEY, src.streakType)
            return jsonObject
        }
    }

    companion object {
        /**
         * The key is private to the outer class but still readable from the nested serializer, so
         * it is defined once and hidden from other classes.
         */
        private const val STREAK_TYPE_KEY = "streakType"
    }
}
