/*
 * Carries out EntryDeleter's deletion steps. deleteEntry removes a journal entry and returns its
 * recipe, meal and date. The other methods take that DeletedEntry to broadcast the change and send
 * an analytics event, or lower the stored reminder opt-in food-log count.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.usecase.EntryDeleter

/**
 * Deletes food-log entries for [EntryDeleter] and reports the deletion
 * to analytics.
 */
class UndoFoodLogGatewayImpl(
    private val context: Context,
    private val avoHelper: AsyncDataLoader,
    private val remoteConfigHelper: TrialVariantChecker,
    private val dsManager: SuspendDataStore,
) : EntryDeleter.DeletedEntryDao {

    override fun recordDeletion(entry: EntryDeleter.DeletedEntry) {
        // Unlike the other steps this does not suspend; the broadcast goes through the shared
        // BroadcastSupportHolder instance with the deleted entry's date and meal type.
        BroadcastSupportHolder.broadcastSupport.broadcastMealLogged(context, entry.dateInt, entry.mealType, true)
    }

    override suspend fun trackFoodDelete(entry: EntryDeleter.DeletedEntry) {
        // The strings food_log and snackbar_undo are fixed, so every deletion reports the same
        // source.
        avoHelper.saveData().trackFoodDelete(
            entry.mealType.toAvoString(context).toString(),
            "food_log",
            "snackbar_undo",
            entry.recipeId,
            null,
        )
    }

    override suspend fun loadDeletions() {
        // Lowers the food-log count the data store keeps for the reminder opt-in and returns
        // nothing.
        dsManager.decrementFoodLogCountForReminderOptIn(context)
    }

    override suspend fun deleteEntry(id: Long): EntryDeleter.DeletedEntry? {
        // An unknown id returns null before anything is deleted.
        val entry = RecipeJournalEntry.loadEntryById(context, id) ?: return null
        RecipeJournalEntry.deleteEntry(context, id)
        // The entry must now be gone or flagged for deletion.
        val after = RecipeJournalEntry.loadEntryById(context, id)
        // A row still present with any stateFlag other than Delete throws, so the caller never
        // receives a DeletedEntry for an entry that stayed live.
        if (after != null && after.stateFlag != RecipeJournalEntry.StateFlag.Delete) {
            throw IllegalStateException("undo left entry $id live")
        }
        // The result is built from the entry read before deletion, so its recipe, meal and date
        // reflect the row as it was.
        return EntryDeleter.DeletedEntry(entry.recipeID, entry.meal, entry.dateInt)
    }
}
