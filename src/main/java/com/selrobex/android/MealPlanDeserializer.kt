/*
 * Builds MealPlanBottomSheetData from a Gson JSON object. It sets the meal plan id and the list of
 * start week numbers only when each key's element passes isPresent. A null element returns an
 * empty model.
 */
package com.selrobex.android

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MealPlanDeserializer: JsonDeserializer<MealPlanBottomSheetData> {
    private val mealPlanIdKey = "mealPlanId"
    private val startWeekNumbersKey = "startWeekNumbers"

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MealPlanBottomSheetData {
        val model = MealPlanBottomSheetData()
        val jsonObject = json?.asJsonObject ?: return model

        jsonObject.get(mealPlanIdKey).apply {
            if (this.isPresent()) {
                model.mealPlanId = this.asLong
            }
        }

        jsonObject.get(startWeekNumbersKey).apply {
            if (this.isPresent()) {
                val arr = arrayListOf<Int>()
                // Each array element is read as an int, and the array's order is kept.
                this.asJsonArray.forEach {
                    arr.add(it.asInt)
                }
                model.startWeekNumbers = arr
            }

        }
        return model
    }

}
