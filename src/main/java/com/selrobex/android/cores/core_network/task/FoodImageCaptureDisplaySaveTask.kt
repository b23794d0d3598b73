/*
 * Saves the outcome of a food photo scan as journal data on a background worker. backgroundWork
 * first turns each checked tag item into a new RecipeJournalEntry, stores those entries and queues
 * image associations for them, then queues association changes for the meal items. The name used
 * for the queued image operations is the supplied entryName when it is non-empty, otherwise the
 * scan's GUID. With a non-empty entryName the work stops after flagging data as changed; otherwise
 * it also logs analytics, saves the captured image with its note and moves the image file under
 * that name. Any exception is returned as a failed RemoteOpResult instead of being thrown.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.text.TextUtils
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.UtilityHelper
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionEditImage
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionScanResults
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryImageQueue
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryImageQueue.OperationType
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import sh.avo.Avo

/**
 * tagCheckedStates supplies foods to add as new entries, mealCheckedStates supplies meal items
 * whose image link may change, and editImage supplies the entry ids already linked to the image
 * being edited.
 */
class FoodImageCaptureDisplaySaveTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val entryName: String?,
    private val mealType: MealType,
    private val journalDay: Int,
    private val scanResults: FoodImageRecognitionScanResults,
    private val saveEnabled: Boolean,
    private val editImage: FoodImageRecognitionEditImage?,
    private val notifyPush: Boolean,
    private val noteText: String?,
    private val imagePath: String?,
    private val tagCheckedStates: List<CheckedItem>,
    private val mealCheckedStates: List<CheckedItem>
) : BaseWorkerTask(callback, postExecuteCallback) {

    /**
     * Appends one new entry per checked item to journalEntries; an empty or all-unchecked list
     * leaves it unchanged. Entries are only built here; processEntries stores them.
     */
    private suspend fun processTagStates(journalEntries: ArrayList<RecipeJournalEntry>, tagCheckedStatesCopy: ArrayList<CheckedItem>) {
        for (checkedItem in tagCheckedStatesCopy) {
            if (!checkedItem.isChecked()) {
                continue
            }

            val reco = checkedItem.getFoodId()
            var portionId = checkedItem.getMealId()
            var servingSize = checkedItem.getWeightGrams()

            val identity = checkedItem.getIdentity()
            val foodName = identity?.displayTitle
            val foodBrand = identity?.subtitle

            val recipe = Recipe.loadRecipe(appContext, reco)
            // Example: brand "Acme" and title "Oats" give "Acme Oats"; a null or empty brand gives
            // just the title.
            val completeFoodName = (if (foodBrand != null && foodBrand.isNotEmpty()) (foodBrand.toString() + " ") else "") + foodName

            // use the recipe's matching portion, if it has one
            recipe.getPortion(portionId)?.let { defaultPortion ->
                portionId = defaultPortion.getId()
                // When the recipe has that portion, its id and default amount replace the item's
                // own values, so the item's gram weight is not used.
                servingSize = defaultPortion.getDefaultAmount()
            }

            val entry = RecipeJournalEntry.create(
                appContext, journalDay,
                0,
                0,
                recipe,
                mealType,
                completeFoodName,
                portionId,
                servingSize
            )
            entry.servingDescription = checkedItem.getPortionDescription()

            // Only search-result items carry their key, quantity and portion count onto the entry;
            // other types keep the values create set.
            if (checkedItem.getType() == CheckedItemType.SearchResult) {
                entry.imageUrl = checkedItem.getKey()
                entry.ordinal = checkedItem.getQuantity()
                entry.sequenceNumber = checkedItem.getPortionCount()
            }

            journalEntries.add(entry)
        }
    }

    /**
     * Does nothing when entryName is null. If imagePath names an existing file it is renamed to
     * the image file for that name, and processImage runs for the name even when no file was
     * moved.
     */
    private fun moveCapturedImage(context: Context, settings: PushSettings, entryName: String?) {
        entryName?.let { name ->
            imagePath?.also {
                FileIOSupportHolder.fileIOSupport.getFile(it)?.takeIf { it.exists() }?.let {
                    value ->
                    value.renameTo(FileIOSupportHolder.fileIOSupport.getImageFile(appContext, name))
                }
            }
            FileIOSupportHolder.fileIOSupport.processImage(appContext, name)
        }
    }

    /**
     * Stores each built entry and, when a name is given, queues an Associate operation linking the
     * stored entry's id to that name. A null list does nothing.
     */
    private suspend fun processEntries(journalEntries: ArrayList<RecipeJournalEntry>?, entryName: String?) {
        journalEntries?.let {
            for (entry in it) {
                RecipeJournalEntry.updateToDb(appContext, entry)

                entryName?.let {
                    RecipeJournalEntryImageQueue.queueOperation(
                        appContext,
                        entry.getId(),
                        it,
                        OperationType.Associate
                    )
                }
            }
        }
    }

    /**
     * Only items whose identity is a RecipeJournalEntry are handled. Without save, only checked
     * items are handled and each gets Associate; with save, the operation depends on the item's
     * earlier link to editImage.
     */
    private suspend fun processMealStates(save: Boolean, entryName: String?) {
        for (item in mealCheckedStates) {
            val checked = item.isChecked()
            // In save mode unchecked items are kept so an existing link can be removed.
            if (!save && !checked) continue

            val entry = item.getIdentity()
            if (entry is RecipeJournalEntry) {
                var entryId = entry.getEntryId()
                // An entry that is not Live is written first, and its id is then taken from
                // RecipeJournalEntryImageQueue.getLatestEntryId() rather than from the entry
                // itself.
                if (entry.getStateFlag() != RecipeJournalEntry.StateFlag.Live) {
                    RecipeJournalEntry.updateToDb(appContext, entry)
                    entryId = RecipeJournalEntryImageQueue.getLatestEntryId()
                }
                val operationType: OperationType

                if (save) {
                    // only queue a change when the association differs from the edited image's
                    var isInitiallyAssociated = false
                    editImage?.entryIds?.forEach { id: Long ->
                        if (entryId == id) {
                            isInitiallyAssociated = true
                        }
                    }
                    // Linked before and now unchecked gives Deassociate; not linked and now
                    // checked gives Associate; an unchanged state skips the item. Example:
                    // editImage.entryIds [5, 9] and an unchecked item with id 9 gives Deassociate.
                    if (isInitiallyAssociated && !item.isChecked()) {
                        operationType = OperationType.Deassociate
                    } else if (!isInitiallyAssociated && item.isChecked()) {
                        operationType = OperationType.Associate
                    } else {
                        continue
                    }
                } else {
                    operationType = OperationType.Associate
                }

                entryName?.let {
                    RecipeJournalEntryImageQueue.queueOperationForEntry(
                        appContext,
                        entry.getId(),
                        entryId,
                        it,
                        operationType
                    )
                }
            }
        }
    }

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            val journalEntries = ArrayList<RecipeJournalEntry>()
            // The tag items are iterated from a copy of the constructor list.
            val tagCheckedStatesCopy = ArrayList(tagCheckedStates)
            processTagStates(journalEntries, tagCheckedStatesCopy)

            // A null or empty entryName means a new scan rather than a save, and the scan GUID
            // then names the image operations.
            val save = !TextUtils.isEmpty(entryName)
            val entryName : String? = if (save) this.entryName else scanResults.getGuid()
            processEntries(journalEntries, entryName)
            processMealStates(save, entryName)

            val provider: UtilityHelper = WidgetComponentProvider().getUtilityHelper(appContext)
            // The save path returns here, skipping analytics, image saving and the file move.
            if (save) {
                provider.markDataChanged(appContext, true)
                return RemoteOpResult.success()
            }

            // analytics code
            val avoStore = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
            val logMethod = Avo.LogMethod.PHOTO_SCAN
            // The meal type is rebuilt from its ordinal to get the analytics meal name.
            val mealName = MealType.fromOrdinal(mealType.mOrdinal).toAvoString(appContext)
            avoStore.trackFoodLog(logMethod, mealName)
            val sessionHelper = WidgetComponentProvider().getSessionHelper(appContext)
            sessionHelper.logMealOperation("photo_scan", mealType)

            entryName?.let {
                // A null note is saved as an empty string; a null GUID skips saving the image.
                val noteText = noteText ?: ""
                provider.saveCapturedImage(appContext, it, notifyPush, noteText)
            }

            val settings = PushSettings.getPushSettings(appContext)
            // Runs after saveCapturedImage, so the file move happens once the image record is
            // saved under the same name.
            moveCapturedImage(appContext, settings, entryName)

            provider.markDataChanged(appContext, true)
            provider.onCaptureSaved(appContext)

            RemoteOpResult.success()
        } catch (ee: Exception) {
            // A failure result carries the caught exception and no payload.
            RemoteOpResult(false, null, ee)
        }
    }
}
