/*
 * Loads the saved edit state for one captured image and rebuilds the shared mealCheckedStates list
 * from the journal entries of the given day and meal. Entries whose id the edit state lists are
 * checked. When at least one entry ends up checked, the edit state's recognition matches are
 * emptied before it is returned. The caller's list is changed in place, so after the task runs it
 * holds that day's entries.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionEditImage
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionScanResults
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.enums.CheckedItemType

/**
 * A task which loads the edit state of a captured image and marks the meal's journal entries linked to it.
 */
class FoodImageCaptureDisplayEditImageTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val imagePath: String?,
    private val mealType: MealType,
    private val dayIndex: Int,
    private val mealCheckedStates: MutableList<CheckedItem>
) : BaseWorkerTask(
    callback,
    progressPresenter
) {
    /**
     * Clears and refills mealCheckedStates, then checks each item whose journal entry id appears
     * in imageEdit.entryIds; for example, ids [5, 9] against entries 3 and 5 check only entry 5.
     */
    private fun markCheckedEntries(
        context: Context,
        mealType: MealType,
        dayIndex: Int,
        imageEdit: FoodImageRecognitionEditImage
    ) {
        mealCheckedStates.clear()
        addDayEntries(context, mealType, dayIndex)
        val entryIds = imageEdit.entryIds
        for (c in mealCheckedStates) {
            for (id in entryIds) {
                // The cast holds because addDayEntries sets each item's identity to its
                // RecipeJournalEntry.
                if (id == (c.getIdentity() as RecipeJournalEntry).entryId) {
                    c.setChecked(true)
                }
            }
        }
    }
    private fun addDayEntries(
        context: Context,
        mealType: MealType,
        dayIndex: Int
    ) {
        val day = RecipeJournalDay.getDay(context, dayIndex)
        // A missing day gives no entries, which leaves the list empty.
        val recipeEntries = day?.getEntriesForMeal(mealType) ?: kotlin.arrayOf()

        recipeEntries.forEach {
            // Only the recipe id, portion id, amount and serving text come from the entry; the
            // empty string and the two Integer.MIN_VALUE arguments are the same for every item.
            val c = CheckedItem(
                CheckedItemType.SearchResult,
                "",
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                it.recipeID,
                it.recipePortionID,
               it.portionAmount,
                it.servingDescription ?: ""
            )
            c.setIdentity(it)
            mealCheckedStates.add(
                c
            )
        }
    }
    override suspend fun backgroundWork(vararg args: Void?) : FoodImageRecognitionEditImage? {
        return try {
            // A null imagePath skips all the work, so the list is left unchanged and null is
            // returned.
            val res = imagePath?.let {
                val editImage = FoodImageRecognitionEditImage.getEditImage(appContext, it)
                markCheckedEntries(appContext, mealType, dayIndex, editImage)
                // if any entry is already checked, clear the matches.
                val scanResults : FoodImageRecognitionScanResults = editImage.scanResults
                if (mealCheckedStates.size > 0) {
                    var hasAnySelectedItems = false
                    for (item in mealCheckedStates) {
                        if (item.isChecked()) {
                            hasAnySelectedItems = true
                        }
                    }
                    if (hasAnySelectedItems) {
                        // This empties the scan results held inside editImage, so the returned
                        // object carries no matches.
                        scanResults.matches.clear()
                    }
                }
                editImage
            }
            res
        } catch (e: Exception) {
            null
        }
    }
}
