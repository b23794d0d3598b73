/*
 * Holds meal plan entries where each entry's totalCount is a meal plan id and its items are week
 * numbers.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityCollection
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityStore

data class MealPlanBottomSheetDataList(
    val mealPlanBottomSheetData: ArrayList<EntityCollection> = arrayListOf()
) : EntityStore {
    override fun getEntries(): ArrayList<EntityCollection> = mealPlanBottomSheetData

    /**
     * With no entry for mealPlanId, a new one is added that keeps only the Int values; otherwise
     * all weekNumbers are appended unfiltered and without de-duplication, so saveEntries(5, [1,
     * "x", 2]) followed by saveEntries(5, [2]) gives [1, 2, 2].
     */
    override fun saveEntries(mealPlanId: Long, weekNumbers: List<*>) {
        val bottomSheetData =
            entries.firstOrNull { bottomSheetData -> bottomSheetData.totalCount == mealPlanId }
        if (bottomSheetData == null) {
            entries.add(
                MealPlanBottomSheetData(
                    mealPlanId,
                    ArrayList(weekNumbers.filterIsInstance<Int>())
                )
            )
        } else {
            bottomSheetData.items.addAll(weekNumbers)
        }
    }

    /**
     * True only if the first entry whose id equals entity.localId contains dates.status among its
     * items; a null entity or no matching entry gives false.
     */
    override fun storeEntry(entity: EntityPersistable?, dates: EntityDates?): Boolean {
        val bottomSheetData = entries.filter { bottomSheetData ->
            entity?.let { entityPersistable ->
                bottomSheetData.totalCount == entityPersistable.localId
            } ?: false
        }.firstOrNull()
        return bottomSheetData?.items?.contains(dates?.status) ?: false
    }
}
