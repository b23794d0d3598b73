/*
 * Defines the parameters of a cookbook recipe search and serializes them to request JSON. The
 * serializer omits each parameter that is empty, null or out of range. It hands each filter chip
 * to that chip's own range serializer, building a fresh serializer instance per value instead of
 * going through the Gson context. The kilojoule flag and context given to this serializer are
 * passed on to the calories serializer, so the unit choice changes the from and to values sent.
 */
package com.selrobex.android.cores.core_network.dto

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOCookBookRecipeSearch(
    val searchExpression: String,
    val pageNumber: Int,
    val pageSize: Int,
    val prepAndCookTimeMinutesRangeList: List<DTOPrepAndCookTimeMinutesChipModel>,
    val fatPerPortionPercent: DTOFatPerPortionPercentChipModel?,
    val proteinPerPortionPercent: DTOProteinPerPortionPercentChipModel?,
    val carbohydratePerPortionPercent: DTOCarbohydratePerPortionPercentChipModel?,
    val caloriesPerServingRangeList: List<DTOCaloriesPerServingChipModel>,
    val sortByField: String
) {
    class DTOCookBookRecipeSearchSerializer(
        val appContext: Context,
        val isKilojoules: Boolean
    ) : JsonSerializer<DTOCookBookRecipeSearch> {
        override fun serialize(
            src: DTOCookBookRecipeSearch?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val json = JsonObject()
            with(json) {
                // A null src returns an empty object.
                src?.let { dto ->
                    if (dto.searchExpression.isNotEmpty())
                        addProperty("searchExpression", dto.searchExpression)
                    // A pageNumber of 0 is kept while a pageSize of 0 is dropped; e.g. an empty
                    // search with page 0 and size 20 serializes as {"pageNumber":0,"pageSize":20}.
                    if (dto.pageNumber >= 0) addProperty("pageNumber", dto.pageNumber)
                    if (dto.pageSize > 0) addProperty("pageSize", dto.pageSize)
                    // Each chip becomes one element of the array, in list order; an empty list
                    // omits the key.
                    if (dto.prepAndCookTimeMinutesRangeList.isNotEmpty()) add(
                        "prepAndCookTimeMinutesRangeList",
                        JsonArray().apply { dto.prepAndCookTimeMinutesRangeList.forEach { add(DTOPrepAndCookTimeMinutesChipModel.DTOPrepAndCookTimeMinutesRangeSerializer().serialize(it, typeOfSrc, context)) } })
                    // The JSON keys add a Range suffix to the percent fields, e.g.
                    // fatPerPortionPercent is sent as fatPerPortionPercentRange.
                    if (dto.fatPerPortionPercent != null) add(
                        "fatPerPortionPercentRange",
                        DTOFatPerPortionPercentChipModel.DTOFatPerPortionPercentRangeSerializer().serialize(
                            dto.fatPerPortionPercent,
                            typeOfSrc,
                            context
                        )
                    )
                    if (dto.proteinPerPortionPercent != null) add(
                        "proteinPerPortionPercentRange",
                        DTOProteinPerPortionPercentChipModel.DTOProteinPerPortionPercentRangeSerializer().serialize(
                            dto.proteinPerPortionPercent,
                            typeOfSrc,
                            context
                        )
                    )
                    if (dto.carbohydratePerPortionPercent != null) add(
                        "carbohydratePerPortionPercentRange",
                        DTOCarbohydratePerPortionPercentChipModel.DTOCarbohydratePerPortionPercentRangeSerializer().serialize(
                            dto.carbohydratePerPortionPercent,
                            typeOfSrc,
                            context
                        )
                    )
                    // Each calories chip gets a serializer built with this serializer's appContext
                    // and isKilojoules, so in kilojoules a lower bound of 100 and an upper bound
                    // of 99 are sent as 107 and 106.
                    if (dto.caloriesPerServingRangeList.isNotEmpty()) add(
                        "caloriesPerServingRangeList",
                        JsonArray().apply { dto.caloriesPerServingRangeList.forEach { add(DTOCaloriesPerServingChipModel.DTOCaloriesPerServingRangeSerializer(appContext, isKilojoules).serialize(it, typeOfSrc, context)) } })
                    if (dto.sortByField.isNotEmpty()) addProperty(
                        "sortByField",
                        dto.sortByField
                    )
                }
            }
            return json
        }
    }

    companion object
}
