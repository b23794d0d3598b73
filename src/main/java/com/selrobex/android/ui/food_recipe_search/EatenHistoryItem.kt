/*
 * Holds one display-ready row of eaten-food history. fromUserStat builds it from a journal user
 * stat: it copies the ids, portion, meal and count fields, builds the title through
 * titleWithSource, and keeps the stat itself as the facade.
 */
package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat

data class EatenHistoryItem(
    val recipeId: Long,
    val portionId: Long,
    val portionAmount: Double,
    val servingText: String,
    val displayTitle: String,
    val brand: String,
    val detailsLine: String,
    val meal: MealType,
    val count: Int,
    val maxId: Long,
    val isRecipe: Boolean,
    val facade: BaseDomainObject.Displayable?
) {
    companion object {
        /**
         * A null title becomes empty. The source is appended in parentheses only when showSource
         * is true and source is non-null and non-empty, so "Oats" with "Farm" gives "Oats (Farm)",
         * while an empty source gives just "Oats".
         */
        fun titleWithSource(title: String?, source: String?, showSource: Boolean): String {
            val t = title.orEmpty()
            return if (showSource && source != null && source.isNotEmpty()) "$t ($source)" else t
        }

        fun fromUserStat(
            stat: RecipeJournalEntryUserStat,
            detailsLine: String
        ): EatenHistoryItem {
            return EatenHistoryItem(
                stat.recipeID,
                stat.recipePortionID,
                stat.portionAmount,
                stat.portionDescription.orEmpty(),
                titleWithSource(
                    stat.recipeTitle,
                    stat.recipeManufacturerName,
                    stat.recipeSource === AbstractRecipe.RecipeSource.Facebook
                ),
                stat.recipeManufacturerName.orEmpty(),
                detailsLine,
                stat.meal,
                stat.getCount2(),
                stat.maxID,
                stat.recipeSource.isRecipe(),
                stat
            )
        }
    }
}
