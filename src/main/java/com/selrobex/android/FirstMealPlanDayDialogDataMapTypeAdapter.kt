/*
 * Gson deserializer that builds a MealPlanBottomSheetDataList from a JSON array, running each
 * element through a fresh MealPlanDeserializer and collecting the results into the list's single
 * field.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityCollection
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FirstMealPlanDayDialogDataMapTypeAdapter : JsonDeserializer<MealPlanBottomSheetDataList> {

    override fun deserialize(
        jsonElement: JsonElement?,
        type: Type?,
        jsonDeserializationContext: JsonDeserializationContext?
    ): MealPlanBottomSheetDataList {

        // Typed as EntityCollection so it can be passed straight to MealPlanBottomSheetDataList; a
        // non-null element that is not a JSON array makes Gson's asJsonArray throw instead of
        // yielding an empty list.
        val mealPlanBottomSheetDataCollection = ArrayList<EntityCollection>()

        // A null jsonElement yields an empty list. Otherwise each element is
        // read by MealPlanDeserializer as MealPlanBottomSheetData, and input order is kept.
        jsonElement?.asJsonArray?.forEach { lastMealPlanAdded ->
            val mealPlanBottomSheetData = MealPlanDeserializer().deserialize(
                lastMealPlanAdded,
                MealPlanBottomSheetData::class.java,
                jsonDeserializationContext
            )
            mealPlanBottomSheetDataCollection.add(mealPlanBottomSheetData)
        }

        return MealPlanBottomSheetDataList(
            mealPlanBottomSheetData = mealPlanBottomSheetDataCollection
        )
    }
}
