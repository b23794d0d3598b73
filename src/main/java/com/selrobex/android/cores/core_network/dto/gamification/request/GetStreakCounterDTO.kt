package com.selrobex.android.cores.core_network.dto.gamification.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

abstract class GetStreakCounterDTO {


    class Serializer : JsonSerializer<GetStreakCounterDTO> {
        /**
         * Every subclass serializes to an empty object {}, so no subclass field reaches the
         * request.
         */
        override fun serialize(
            src: GetStreakCounterDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement = JsonObject()
    }
}
