/*
 * Bundles several streak counters into one update body. The serializer builds each counter's
 * object itself, using the same three keys that `SetStreakCounterDTO.Serializer` writes, and wraps
 * the array as `{counters: [...]}`.
 */
package com.selrobex.android.cores.core_network.dto.gamification.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class SetMultipleStreakCounterDTO(val counters: List<SetStreakCounterDTO>) {

    companion object {

    }

    class Serializer : JsonSerializer<SetMultipleStreakCounterDTO> {
        override fun serialize(
            src: SetMultipleStreakCounterDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val countersArray = JsonArray()

            // Counters keep list order, and null fields inside a DTO become JSON nulls. An empty
            // list gives `{counters: []}`.
            src.counters.forEach { dto ->
                val obj = JsonObject().apply {
                    addProperty("type", dto.type)
                    addProperty("lastRecordedDateInt", dto.lastRecordedDateInt)
                    addProperty("count", dto.count)
                }
                countersArray.add(obj)
            }

            return JsonObject().apply {
                add("counters", countersArray)
            }
        }
    }
}
