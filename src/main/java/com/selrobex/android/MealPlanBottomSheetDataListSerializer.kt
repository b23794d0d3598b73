/*
 * Gson serializer that writes the list wrapper as a JSON array. Each entry is produced by
 * MealPlanBottomSheetMapSerializer, so every element comes out in that serializer's object shape.
 */
package com.selrobex.android

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MealPlanBottomSheetDataListSerializer : JsonSerializer<MealPlanBottomSheetDataList> {
    override fun serialize(
        src: MealPlanBottomSheetDataList?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        val array = JsonArray()
        // A null source or a null inner list gives an empty array, [].
        src?.mealPlanBottomSheetData?.forEach {
            // A new map serializer is made per element, and the same context is passed on so it
            // can reach the registered adapters.
            array.add(
                MealPlanBottomSheetMapSerializer().serialize(
                    it,
                    MealPlanBottomSheetData::class.java,
                    context
                )
            )
        }
        return array
    }

}
