/*
 * Turns recipe journal entries into JSON strings for analysis. Each entry is copied into a
 * FoodSummaryForAvoAnalysis, which is written by its own registered serializer.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.GsonBuilder

abstract class RecipeJournalAvoSerializer {
    companion object {
        @JvmStatic
        fun serializeRecipeJournalEntries(recipeList: List<RecipeJournalEntry>): ArrayList<String> = ArrayList<String>().apply {
            recipeList.forEach {
                serializeRecipeJournalEntry(it)?.let { json -> add(json) }
            }
        }

        @JvmStatic
        fun serializeRecipeJournalEntry(recipeJournalEntry: RecipeJournalEntry): String {
            val foodForAnalyze = FoodSummaryForAvoAnalysis().apply {
                recipeId = recipeJournalEntry.recipeID
                // Null name, comment and serving description become empty strings; the comment is
                // sent as the brand name and pendingSyncText as the food origin.
                foodTitle = recipeJournalEntry.name.orEmpty()
                brandName = recipeJournalEntry.comment.orEmpty()
                servingDescription = recipeJournalEntry.servingDescription.orEmpty()
                mealTypeId = recipeJournalEntry.getMealType().serverID
                portionAmount = recipeJournalEntry.portionAmount
                foodOrigin = recipeJournalEntry.pendingSyncText
            }

            val serializer = FoodSummaryForAvoAnalysis.FoodSummaryForAvoAnalysisSerializer()

            // A new Gson is built per entry, with the custom serializer for the summary type and
            // serializeNulls enabled.
            val gson = GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(FoodSummaryForAvoAnalysis::class.java, serializer)
                .create()

            return gson.toJson(foodForAnalyze)
        }
    }
}
