/*
 * Carries one food entry's summary for analysis, and a nested Gson serializer writes it out. Every
 * field has a default of zero or an empty string, so fields that are never set are still sent with
 * those defaults rather than left out.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FoodSummaryForAvoAnalysis {
    var recipeId: Long = 0L
    var mealTypeId: Int = 0
    var portionAmount: Double = 0.0
    var foodTitle: String = ""
    var brandName: String = ""
    var servingDescription: String = ""
    var foodOrigin: String = ""

    class FoodSummaryForAvoAnalysisSerializer: JsonSerializer<FoodSummaryForAvoAnalysis> {
        override fun serialize(
            src: FoodSummaryForAvoAnalysis?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // All seven properties are written under keys that match their property names. A null
            // source yields an empty object.
            val jsonObject = JsonObject()
            src?.also {
                jsonObject.addProperty("recipeId", it.recipeId)
                jsonObject.addProperty("foodTitle", it.foodTitle)
                jsonObject.addProperty("brandName", it.brandName)
                jsonObject.addProperty("servingDescription", it.servingDescription)
                jsonObject.addProperty("mealTypeId", it.mealTypeId)
                jsonObject.addProperty("portionAmount", it.portionAmount)
                jsonObject.addProperty("foodOrigin", it.foodOrigin)
            }

            return jsonObject
        }
    }

    companion object {

    }
}
