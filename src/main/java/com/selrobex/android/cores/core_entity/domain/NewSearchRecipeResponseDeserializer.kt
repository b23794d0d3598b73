/*
 * Turns the JSON of a food search reply into a NewSearchRecipeResponse. It fills the totals and
 * the current page first, then hands each summary element to one shared RecipeDeserializer along
 * with the same Gson context.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.selrobex.android.cores.core_common_utils.utils.getInt
import java.lang.reflect.Type

/**
 * Reads a food search page: totalResults, pageNumber and the summaries, each summary through
 * RecipeDeserializer. Missing totals read as 0, and missing or JSON-null summaries leave the list
 * empty.
 */
class NewSearchRecipeResponseDeserializer : JsonDeserializer<NewSearchRecipeResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NewSearchRecipeResponse {
        val jsonObject = json.asJsonObject
        val result = NewSearchRecipeResponse()
        result.totalResults = jsonObject.get(TOTAL_RESULTS).getInt(0)
        result.currentPage = jsonObject.get(PAGE_NUMBER).getInt(0)
        val summaries = jsonObject.get(SUMMARIES)
        // Both checks are needed: get gives Kotlin null for an absent key, while an explicit null
        // arrives as JsonNull, and calling asJsonArray on either would fail.
        if (summaries != null && !summaries.isJsonNull) {
            val recipeDeserializer = RecipeDeserializer()
            // A value that is not an array makes asJsonArray throw, so the whole page then fails
            // to parse instead of coming back with empty summaries.
            result.summaries = summaries.asJsonArray.map {
                recipeDeserializer.deserialize(it, RecipeDraft::class.java, context)
            }
        }
        return result
    }

    companion object {
        private const val TOTAL_RESULTS = "totalResults"
        private const val PAGE_NUMBER = "pageNumber"
        private const val SUMMARIES = "summaries"
    }
}
