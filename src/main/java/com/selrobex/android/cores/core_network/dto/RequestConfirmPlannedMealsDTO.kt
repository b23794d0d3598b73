/*
 * Builds the request that confirms planned meals for one recorded date and meal plan, producing
 * recordedDate, mealPlanId and a recipes array whose items come from JournalEntryShortDTO's
 * serializer.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RequestConfirmPlannedMealsDTO(val recordedDate: Int, val mealPlanId: Long, val recipes: List<JournalEntryShortDTO>) {
    companion object {
        private val recordedDateKey = "recordedDate"
        private val mealPlanIdKey = "mealPlanId"
        private val recipesKey = "recipes"
    }

    class RequestConfirmPlannedMealsDTOSerializer : JsonSerializer<RequestConfirmPlannedMealsDTO> {
        override fun serialize(
            src: RequestConfirmPlannedMealsDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            val jsonObject = JsonObject()

            val recipesArray = JsonArray()
            // Entries keep their list order in the array and use JournalEntryShortDTO's lowercase
            // keys; for example, two entries give two objects each with "recipeid", and an empty
            // list still writes "recipes": [].
            src.recipes.forEach {
                recipesArray.add(JournalEntryShortDTO.JournalEntryShortDTOSerializer().serialize(it, JournalEntryShortDTO::class.java, context))
            }
            jsonObject.addProperty(recordedDateKey, src.recordedDate)
            jsonObject.addProperty(mealPlanIdKey, src.mealPlanId)
            jsonObject.add(recipesKey, recipesArray)

            return jsonObject
        }
    }
}
