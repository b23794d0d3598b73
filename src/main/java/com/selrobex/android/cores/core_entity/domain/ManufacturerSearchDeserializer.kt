/*
 * Turns a Gson JSON object for a manufacturer's recipe search page into a
 * NewRecipeSummaryCollection. The total count, current page and manufacturer name are read as
 * required scalars. Each element of the optional summaries array is handed to a fresh
 * RecipeDeserializer with the same context.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ManufacturerSearchDeserializer: JsonDeserializer<NewRecipeSummaryCollection> {
    companion object {
        const val JSON_ITEM_TOTALRESULTS = "totalresults"
        const val JSON_ITEM_CURRENTPAGE = "currentpage"
        const val JSON_ITEM_MANUFACTURERNAME = "manufacturername"
        const val JSON_ITEM_SUMMARIES = "summaries"
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NewRecipeSummaryCollection {
        val jObject = json.asJsonObject
        val result = NewRecipeSummaryCollection()

        val totalResults = jObject.get(
            JSON_ITEM_TOTALRESULTS
        ).asInt

        val currentPage = jObject.get(
            JSON_ITEM_CURRENTPAGE
        ).asInt

        val manufacturerName = jObject.get(
            JSON_ITEM_MANUFACTURERNAME
        ).asString

        val summaries = arrayListOf<RecipeDraft>()

        // summaries is the only optional key: when it is absent or JSON null, result.summaries
        // keeps whatever default NewRecipeSummaryCollection gives it rather than an empty list.
        jObject.get(
            JSON_ITEM_SUMMARIES
        )?.let {
            if (it.isJsonNull) {
                // JSON null => summaries stay unset
            } else {
                // Array present => summaries are set
                it.asJsonArray.forEach { jsonRecipe ->
                    val recipeDeserializer = RecipeDeserializer()
                    summaries.add(recipeDeserializer.deserialize(
                        jsonRecipe,
                        RecipeDraft::class.java,
                        context
                    )
                    )
                }
                // The field is assigned only here, so an empty JSON array yields an empty list
                // while a missing array leaves the field untouched.
                result.summaries = summaries
            }
        }

        result.totalResults = totalResults
        result.currentPage = currentPage
        result.manufacturerName = manufacturerName

        return result
    }
}
