/*
 * Gson serializer that writes an EntityCollection as one JSON object with two keys. "mealPlanId"
 * is taken from totalCount and "startWeekNumbers" from the items. For example, totalCount 3 with
 * items [1, 5] gives {"mealPlanId":3,"startWeekNumbers":[1,5]}.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityCollection
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MealPlanBottomSheetMapSerializer : JsonSerializer<EntityCollection> {
    val MEAL_PLAN_ID_SERIALIZED_NAME: String = "mealPlanId"
    val START_WEEK_NUMBERS_SERIALIZED_NAME: String = "startWeekNumbers"
    override fun serialize(
        src: EntityCollection?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        val obj = JsonObject()
        // A null source gives the empty object {}.
        src?.let {
            obj.addProperty(MEAL_PLAN_ID_SERIALIZED_NAME, it.totalCount)
            val weekArr = JsonArray()
            // Each item is cast to Number, so any item that is not a Number throws
            // ClassCastException and stops serialization.
            it.items.forEach { that ->
                weekArr.add(that as Number)
            }
            obj.add(START_WEEK_NUMBERS_SERIALIZED_NAME, weekArr)
        }
        return obj
    }
}
