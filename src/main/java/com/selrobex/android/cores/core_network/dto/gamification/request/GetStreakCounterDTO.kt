/*
 * Request for a single streak counter. Its serializer writes the non-null type as the only field,
 * `{type: ...}`.
 */
package com.selrobex.android.cores.core_network.dto.gamification.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * @descr {type: "string"}
 */
class GetStreakCounterDTO(val type: String) {


    class Serializer : JsonSerializer<GetStreakCounterDTO> {
        /**
         * Fills a fresh object inside `apply` and returns that object as the expression result.
         */
        override fun serialize(
            src: GetStreakCounterDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement = JsonObject().apply { addProperty("type", src.type) }
    }
}
