/*
 * Turns one page of recipe results into a CookBookRecipePage. Each array element is decoded with
 * CookBookRecipeDeserializer, and the page counters are copied when present.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import java.lang.reflect.Type

class CookBookRecipePage(

        var cookBookRecipes: List<CookBookRecipe> = mutableListOf(),
        var currentPage: Int = 0,
        var totalResults: Int = 0
) {
    companion object

    class CookBookRecipePageDeserializer : JsonDeserializer<CookBookRecipePage> {
        override fun deserialize(
                json: JsonElement?,
                typeOfT: Type?,
                context: JsonDeserializationContext?
        ): CookBookRecipePage {
            return CookBookRecipePage().apply {
                json?.asJsonObject?.run {
                    val recipeList = mutableListOf<CookBookRecipe>()
                    val recipesJson = get("cookBookRecipes")
                    // Recipes are added in array order, and an absent key keeps the default empty
                    // list. Each recipe gets the same per-field defaults as a standalone
                    // CookBookRecipe, and one malformed recipe throws out of the whole page.
                    if (JsonPresenceChecker.isPresentJson(recipesJson)) {
                        for (elem in recipesJson.asJsonArray) {
                            recipeList.add(CookBookRecipe.CookBookRecipeDeserializer().deserialize(elem, CookBookRecipe::class.java, context))
                        }
                        cookBookRecipes = recipeList
                    }
                    val currentPageJson = get("currentPage")
                    // currentPage and totalResults stay 0 when the checker rejects them.
                    // totalResults is read on its own and is never compared with the size of the
                    // recipe list.
                    if (JsonPresenceChecker.isPresentJson(currentPageJson)) currentPage = currentPageJson.asInt
                    val totalResultsJson = get("totalResults")
                    if (JsonPresenceChecker.isPresentJson(totalResultsJson)) totalResults = totalResultsJson.asInt
                }
            }
        }
    }
}
