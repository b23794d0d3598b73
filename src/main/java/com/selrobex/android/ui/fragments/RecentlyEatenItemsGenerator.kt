/*
 * Builds the flat row list for a recently-eaten screen from journal stats, split by whether each
 * stat's meal matches the chosen meal. createEntriesWithSections partitions the stats, then
 * appends rows in a fixed order: a header, the matching stats (capped at four unless showAll), a
 * footer, then every non-matching stat. An empty group becomes a single placeholder row, and
 * synthetic rows carry fixed negative id or timestamp values. Each call builds a fresh list, and
 * the object holds no state.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.adapter.RecentlyEatenRow
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

internal object RecentlyEatenItemsGenerator {

    private fun addFooterRow(
        context: Context,
        entries: ArrayList<RecentlyEatenRow>,
        meal: MealType
    ) {
        // The footer reuses the RecentlyEatenRowItem fields: count holds a drawable resource id
        // and amount a color resource id, with id fixed at -2.
        entries.add(
            RecentlyEatenRowItem(
                mealType = meal,
                id = -2L,
                count = DrawableIds.recently_eaten_footer_icon,
                title = context.getString(StringIds.recently_eaten_footer_title),
                amount = ColorIds.recently_eaten_footer_divider
            )
        )
    }

    private fun addStatRows(
        stats: ArrayList<RecipeJournalEntryUserStat>,
        entries: ArrayList<RecentlyEatenRow>,
        foodJournalEntryId: Int,
        meal: MealType,
        checkedItemsView: CheckedItemsView
    ) {
        // An empty non-matching group still adds one row, a pinned placeholder with timestamp -4,
        // so this section is never left without rows.
        if (stats.isNotEmpty()) {
            for (stat: RecipeJournalEntryUserStat in stats) {
                // Unlike the capped rows, these items pass journalEntryCheckboxIsActive = true.
                entries.add(
                    FoodJournalAddRecentlyEatenFragment.RecentlyEatenItem(
                        recipeJournalEntryUserStat = stat,
                        journalEntryCheckboxIsActive = true,
                        foodJournalEntryIdOrZero = foodJournalEntryId,
                        itemId = stat.id,
                        checkedItemsView = checkedItemsView
                    )
                )
            }
        } else {
            entries.add(RecentlyEatenEntryRow(
                mealType = meal,
                timestamp = -4L,
                pinned = true
            ))
        }
    }

    private fun addLimitedStatRows(
        stats: ArrayList<RecipeJournalEntryUserStat>,
        entries: ArrayList<RecentlyEatenRow>,
        showAll: Boolean,
        foodJournalEntryId: Int,
        meal: MealType,
        checkedItemsView: CheckedItemsView
    ) {
        if (stats.isNotEmpty()) {
            for ((statIndex, stat: RecipeJournalEntryUserStat) in stats.withIndex()) {
                entries.add(
                    FoodJournalAddRecentlyEatenFragment.RecentlyEatenItem(
                        recipeJournalEntryUserStat = stat,
                        foodJournalEntryIdOrZero = foodJournalEntryId,
                        itemId = stat.id,
                        checkedItemsView = checkedItemsView
                    )
                )

                // The break comes after the item is added, so indices 0 to 3 are kept, which is
                // four rows. With six stats and showAll false, this gives four items plus a Show
                // More row; with exactly four stats, no Show More row is added.
                if (!showAll && statIndex == 3) break // Show only the first 4 items by default
            }

            // Add 'Show More' only if we have more than 4 items and 'showAll' is false
            if (!showAll && stats.size > 4) {
                entries.add(
                    ShowMoreRecentlyEatenRow(
                        mealType = meal,
                        timestamp = -5L
                    )
                )
            }

        } else {
            // An empty matching group adds an unpinned placeholder row with timestamp -3.
            entries.add(
                RecentlyEatenEntryRow(
                    mealType = meal,
                    timestamp = -3L
                )
            )
        }
    }

    private suspend fun addCurrentMealTypeHeaderRow(
        entries: ArrayList<RecentlyEatenRow>,
        context: Context,
        meal: MealType
    ) {
        // The header uses id -1 and puts the meal's icon resource in count. The title falls back
        // to an empty string when provideDisplayedName returns null.
        entries.add(
            RecentlyEatenRowItem(
                mealType = meal,
                id = -1L,
                count = meal.iconResource,
                title = meal.provideDisplayedName(context) ?: ""
            )
        )
    }

    private fun partitionStatsByMealType(
        statsWithinTheSaveMealType: ArrayList<RecipeJournalEntryUserStat>,
        statsOutsideTheSaveMealType: ArrayList<RecipeJournalEntryUserStat>,
        stats: Array<RecipeJournalEntryUserStat>?,
        meal: MealType
    ) {
        // A null stats array leaves both lists empty, so both sections fall back to their
        // placeholder rows. Otherwise each stat goes to exactly one list, keeping its input order.
        stats?.forEach { stat: RecipeJournalEntryUserStat ->
            if (stat.meal == meal) {
                statsWithinTheSaveMealType.add(stat)
            } else {
                statsOutsideTheSaveMealType.add(stat)
            }
        }
    }

    suspend fun createEntriesWithSections(
        context: Context,
        showAll: Boolean,
        stats: Array<RecipeJournalEntryUserStat>?,
        meal: MealType,
        foodJournalEntryId: Int,
        checkedItemsView: CheckedItemsView
    ): ArrayList<RecentlyEatenRow> {
        val statsWithinTheSameMealType = arrayListOf<RecipeJournalEntryUserStat>()
        val statsOutsideOfTheMealType = arrayListOf<RecipeJournalEntryUserStat>()

        partitionStatsByMealType(
            statsWithinTheSameMealType,
            statsOutsideOfTheMealType,
            stats,
            meal
        )

        val finalList = arrayListOf<RecentlyEatenRow>()

        // The order of these calls fixes the order of rows in the returned list: header, capped
        // matching stats, footer, then the other stats.
        addCurrentMealTypeHeaderRow(finalList, context, meal)

        addLimitedStatRows(
            statsWithinTheSameMealType,
            finalList,
            showAll,
            foodJournalEntryId,
            meal,
            checkedItemsView
        )

        addFooterRow(context, finalList, meal)

        addStatRows(
            statsOutsideOfTheMealType,
            finalList,
            foodJournalEntryId,
            meal,
            checkedItemsView
        )
        return finalList
    }

}
