/*
 * Turns one journal entry (recipe, portion and meal numbers plus an optional name) into a flat
 * Gson JsonObject. The nested serializer reads the private key strings kept in the companion, and
 * RequestConfirmPlannedMealsDTO uses it for each item of its recipes array.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class JournalEntryShortDTO {
    var recipeId: Long = 0
    var name: String? = null
    var recipePortionId: Long = 0
    var portionAmount: Double = 0.0
    var meal: Int = 0

    /**
     * The JSON keys are all lowercase, so they differ from the property names; for example,
     * portionAmount 1.5 is written as "portionamount": 1.5.
     */
    companion object {
        private val recipeIdKey = "recipeid"
        private val nameKey = "name"
        private val recipePortionIdKey = "recipeportionid"
        private val portionAmountKey = "portionamount"
        private val mealKey = "meal"
    }

    class JournalEntryShortDTOSerializer : JsonSerializer<JournalEntryShortDTO> {
        override fun serialize(
            src: JournalEntryShortDTO,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            return JsonObject().apply {
                addProperty(recipeIdKey, src.recipeId)
                addProperty(nameKey, src.name)
                addProperty(recipePortionIdKey, src.recipePortionId)
                addProperty(portionAmountKey, src.portionAmount)
                addProperty(mealKey, src.meal)
            }
        }
    }
}
