/*
 * Holds one page of recipe draft summaries with its totals, and can split those drafts into
 * favorite, Facebook-sourced and other groups.
 */
package com.selrobex.android.cores.core_entity.domain

data class NewRecipeSummaryCollection (
    var totalResults: Int = 0,
    var manufacturerName: String = "",
    var currentPage: Int = 0,
    var summaries: List<RecipeDraft> = listOf()
) {
    fun partitionSummaries(): Triple<List<RecipeDraft>, List<RecipeDraft>, List<RecipeDraft>> {
        val favoritesList = mutableListOf<RecipeDraft>()
        val facebookList = mutableListOf<RecipeDraft>()
        val normalListSummaries = mutableListOf<RecipeDraft>()

        for (recipeDraft in summaries) {
            // The branches are checked in order, so a favorite that came from Facebook goes only
            // into the favorites list. Each draft lands in exactly one list, and the input order
            // is kept.
            when {
                recipeDraft.isFavorite -> favoritesList.add(recipeDraft)
                recipeDraft.source == AbstractRecipe.RecipeSource.Facebook -> facebookList.add(recipeDraft)
                else -> normalListSummaries.add(recipeDraft)
            }
        }

        return Triple(favoritesList, facebookList, normalListSummaries)
    }
}
