/*
 * Carries a list of streak type strings for a multi-counter query and converts between streak
 * goals and those strings. The serializer emits `{types: [...]}` in list order. `toStreakType` and
 * `toDaysPerWeek` map the three food-streak keys in both directions.
 */
package com.selrobex.android.cores.core_network.dto.gamification.request

import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * @descr {types: [...]}
 */


class GetMultipleStreakCounterDTO(val types: List<String>) {
    class GetMultipleStreakCounterSerializer : JsonSerializer<GetMultipleStreakCounterDTO> {
        override fun serialize(
            src: GetMultipleStreakCounterDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val result = JsonObject()
            val typesArray = JsonArray()
            // An empty list still yields an empty array, so the `types` key is always present.
            src.types.forEach { type -> typesArray.add(type) }
            result.add("types", typesArray)
            return result
        }
    }

    companion object {
        fun toStreakType(goal: StreakGoalOption): String {
            // Matches on `daysPerWeek`, not on the option itself. Any goal whose day count equals
            // neither THREE's nor ONCE's, EVERYDAY included, falls through to the plain
            // "food-streak" key.
            return when (goal.daysPerWeek) {
                StreakGoalOption.THREE.daysPerWeek -> "food-streak-3"
                StreakGoalOption.ONCE.daysPerWeek -> "food-streak-1"
                else -> "food-streak"
            }
        }

        /**
         * Inverse of `toStreakType`: "food-streak-3" gives `THREE.daysPerWeek`, while null or any
         * unknown key gives null.
         */
        fun toDaysPerWeek(type: String?): Int? =
            when (type) {
                "food-streak" -> StreakGoalOption.EVERYDAY.daysPerWeek
                "food-streak-3" -> StreakGoalOption.THREE.daysPerWeek
                "food-streak-1" -> StreakGoalOption.ONCE.daysPerWeek
                else -> null
            }
    }
}
