/*
 * Uploads pending recipe journal changes to the server one date at a time, then writes the
 * server's answers back into the local content provider. startOperation holds a mutex for the
 * whole run. For each date it saves or deletes each pending entry locally and sends them in one
 * bulk request. A server error clears the stored guid, a 400004 client error resends the date as
 * two requests, and any other reply goes through processBulkUpdateResponse, which reconciles the
 * day guid, stamps entries with server ids and states, applies one provider batch and pushes day
 * totals onward. Leftover image files and image associations are uploaded last.
 */
package com.selrobex.android.cores.core_network.task

import android.content.ContentProviderOperation
import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.AsyncOperationsHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.FileStoreManager
import com.selrobex.android.cores.core_entity.domain.HttpPostSupport
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryImageQueue
import com.selrobex.android.cores.core_entity.model.ApiResponse
import com.selrobex.android.cores.core_entity.model.ValidationError
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_provider.DayContract
import com.selrobex.android.cores.core_provider.EntryImageQueue
import com.selrobex.android.cores.core_provider.RecipeJournalEntry2
import com.selrobex.android.cores.core_provider.RecipeJournalProviderContract
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.selrobex.android.R.string as StringIds
import java.io.File
import java.io.FileInputStream

object BulkUpdateBackgroundOperation {
    /**
     * Tag handed to the logger when an image upload throws.
     */
    private val logTag = "BulkUpdateBackgroundOperation"
    /**
     * Held across all of startOperation, so a second caller suspends until the running pass, image
     * upload included, has finished.
     */
    private val mutex = Mutex()

    /**
     * Wipes the cached recipe file and the temporary, photo and export files, then refreshes the
     * media index. It then removes the local entries and the day row for dayId. It runs only when
     * a recreate or delete was signalled.
     */
    private fun clearCachedData(context: Context, dayId: Int) {
        FileStoreManager.deleteAll(context, Recipe.getCacheFileName())
        FileIOSupportHolder.fileIOSupport.clearTempFiles(context)
        FileIOSupportHolder.fileIOSupport.clearPhotoCache(context)
        FileIOSupportHolder.fileIOSupport.refreshMediaIndex(context)
        FileIOSupportHolder.fileIOSupport.clearExportFiles(context)
        RecipeJournalEntry.deleteEntriesByDate(context, dayId)
        RecipeJournalDay.deleteDay(context, dayId)
    }

    private suspend fun processBulkUpdateResponse(
        context: Context,
        response: ApiResponse,
        day: RecipeJournalDay?,
        oldDayGuid: String,
        forceRecreate: Boolean,
        onDeleteStarted: Boolean,
        dateInt: Int,
        entriesToUpdate: ArrayList<RecipeJournalEntry>,
        entriesToDelete: ArrayList<RecipeJournalEntry>,
    ) {
        // The subtitle is read as the guid the server previously held for the day, and the title
        // as its new guid.
        val oldGuid = response.subtitle
        val newGuid = response.title
        day?.let {
            refreshDay(
                context,
                it,
                oldGuid.orEmpty(),
                newGuid,
                oldDayGuid,
                forceRecreate,
                onDeleteStarted,
                dateInt
            )
        }
        // Only the map type itself is checked by this cast, not its key or value types, so a
        // mismatched element surfaces later where it is read; updatePendingEntries expects local
        // entry id strings mapped to server ids.
        @Suppress("UNCHECKED_CAST")
        val updateResults = response.metadata as Map<String, Long?>
        @Suppress("UNCHECKED_CAST")
        val updateErrors = response.links as List<ValidationError>
        updatePendingEntries(
            context,
            entriesToUpdate,
            updateResults,
            updateErrors
        )
        // Runs after guid and state updates so the batch writes the new guid, entry ids and state
        // flags.
        applyContentProviderBatch(
            context,
            day,
            entriesToUpdate,
            entriesToDelete,
            forceRecreate,
            onDeleteStarted
        )
        // Totals are read only after the batch has been applied, and only when a day row exists.
        day?.let { syncToThirdPartyApps(context, it, dateInt) }
    }

    /**
     * The oldDayGuid parameter receives the response's previous guid, not the stored one. If the
     * day still holds that guid (ignoring case) it takes newGuid, even a null one. A new guid with
     * no previous one is adopted. If both differ, the day is marked dirty, the mismatch flag is
     * set and the stat cache time is reset to 0. Example: day "A1", previous "a1", new "B2" gives
     * "B2"; day "A1", previous "C3", new "B2" gives dirty. An empty new guid with no match changes
     * nothing.
     */
    private suspend fun refreshDay(
        context: Context,
        day: RecipeJournalDay,
        oldDayGuid: String,
        newGuid: String?,
        newTarget: String?,
        forceRecreate: Boolean,
        onDeleteStarted: Boolean,
        dateInt: Int
    ) {
        if (day.guid.equals(oldDayGuid, ignoreCase = true)) {
            day.guid = newGuid
        } else if (!newGuid.isNullOrEmpty()) {
            if (oldDayGuid.isEmpty()) {
                day.guid = newGuid
            } else {
                day.dirty = true
                WidgetComponentProvider().getUtilityHelper(context).setBulkUpdateMismatchGuid(context, true)
                WidgetComponentProvider().getUtilityHelper(context).setUserStatCacheTime(context, 0L)
            }
        }
    }

    /**
     * Entries whose entryId is 0 are sent first with no deletions. Entries that already have a
     * server id go second, together with all deletions. Example: entryIds 0, 0 and 17 plus one
     * deletion give a first request of two entries and a second of one entry plus the deletion.
     * Both replies reuse the original forceRecreate and onDeleteStarted, and the second component
     * of each split reply is not read.
     */
    private suspend fun startSplittingRequestOperation(
        context: Context,
        day: RecipeJournalDay?,
        oldDayGuid: String,
        forceRecreate: Boolean,
        onDeleteStarted: Boolean,
        entriesToUpdate: ArrayList<RecipeJournalEntry>,
        dateInt: Int,
        entriesToDelete: ArrayList<RecipeJournalEntry>
    ) {
        val newEntries = arrayListOf<RecipeJournalEntry>()
        val oldEntries = arrayListOf<RecipeJournalEntry>()
        for (entry in entriesToUpdate) {
            if (entry.entryId == 0L) newEntries.add(entry)
            else oldEntries.add(entry)
        }
        val result =
            CommunicationHelper.bulkUpdateEntries(context, dateInt, newEntries, listOf()).first
        // A server error here clears the stored guid but still lets the second request run.
        if (result.error.isServerError()) {
            WidgetComponentProvider().getUtilityHelper(context).setGuid(context, "")
        } else {
            // Each pass processes only the half sent in that request.
            processBulkUpdateResponse(
                context,
                result,
                day,
                oldDayGuid,
                forceRecreate,
                onDeleteStarted,
                dateInt,
                newEntries,
                arrayListOf()
            )
        }
        val result2 =
            CommunicationHelper.bulkUpdateEntries(context, dateInt, oldEntries, entriesToDelete).first
        if (result2.error.isServerError()) {
            WidgetComponentProvider().getUtilityHelper(context).setGuid(context, "")
        } else {
            processBulkUpdateResponse(
                context,
                result2,
                day,
                oldDayGuid,
                forceRecreate,
                onDeleteStarted,
                dateInt,
                oldEntries,
                entriesToDelete
            )
        }
    }

    private suspend fun syncDayWithServer(context: Context, dateInt: Int) {
        // Only dates with saving entries and an existing day row are synced.
        if (!RecipeJournalEntry.hasSavingEntries(context, dateInt)) return
        val day = RecipeJournalDay.getDay(context, dateInt) ?: return
        val sync = RecipeJournalDay.syncWithServer(context, day)
        // A successful sync resets the stat cache time to 0 and broadcasts that food was logged
        // for the date.
        if (sync) {
            WidgetComponentProvider().getUtilityHelper(context).setUserStatCacheTime(context, 0L)
            BroadcastSupportHolder.broadcastSupport.broadcastFoodLogged(context, dateInt)
        }
    }

    /**
     * Hands fat, carbohydrate and protein totals plus total energy to calculateMacros. It then
     * stores the day's full nutrient totals for the date through the core repository, with
     * arguments passed by position.
     */
    private suspend fun syncToThirdPartyApps(context: Context, day: RecipeJournalDay, dateInt: Int) {
        AsyncOperationsHolder.asyncOperations.calculateMacros(
            context,
            day.getTotal(context, AbstractJournalEntry().FAT_ENTRY_VALUE),
            day.getTotal(context, AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE),
            day.getTotal(context, AbstractJournalEntry().PROTEIN_ENTRY_VALUE),
            day.getTotalEnergy(),
            dateInt
        )
        val nutrition = day.getDayTotalNutrients()
        WidgetComponentProvider().getCoreRepository(context).saveNutritionGoals(
            dateInt,
            nutrition.energy, nutrition.fat, nutrition.saturatedFat,
            nutrition.polyunsaturatedFat, nutrition.monounsaturatedFat,
            nutrition.transFat, nutrition.protein, nutrition.carbohydrate,
            nutrition.cholesterol, nutrition.sodium, nutrition.fiber,
            nutrition.sugar, nutrition.potassium, nutrition.vitaminA,
            nutrition.vitaminC, nutrition.vitaminD, nutrition.calcium, nutrition.iron
        )
    }

    private fun applyContentProviderBatch(
        context: Context,
        day: RecipeJournalDay?,
        entriesToUpdate: List<RecipeJournalEntry>,
        entriesToDelete: List<RecipeJournalEntry>,
        forceRecreate: Boolean,
        onDeleteStarted: Boolean
    ) {
        // Clearing happens before the batch is built; without a day, today's date is used.
        if (forceRecreate || onDeleteStarted) clearCachedData(context, day?.dateInt ?: GeneralUtilsHolder.generalUtils.todayDateInt)
        // Every change goes into one list so that a single applyBatch call against the journal
        // provider authority carries them all.
        val ops = arrayListOf<ContentProviderOperation>()
        day?.let {
            ops.add(
                ContentProviderOperation
                    .newUpdate(DayContract.buildDayUri(it.dateInt))
                    .withValues(it.toContentValues()).build()
            )
        }
        entriesToUpdate.forEach { entry ->
            ops.add(
                ContentProviderOperation
                    .newUpdate(RecipeJournalEntry2.getUriWithId(entry.id.toString()))
                    .withValues(entry.toContentValues()).build()
            )
            // The queue row shares the entry's local id; its journalEntryId is set to the server
            // id that updatePendingEntries just assigned.
            RecipeJournalEntryImageQueue.getById(context, entry.id)?.let { queue ->
                queue.journalEntryId = entry.entryId
                ops.add(
                    ContentProviderOperation
                        .newUpdate(EntryImageQueue.getUriWithId(entry.id.toString()))
                        .withValues(queue.toContentValues()).build()
                )
            }
        }
        // Each deleted entry removes both its entry row and the image-queue row with the same
        // local id.
        entriesToDelete.forEach { entry ->
            ops.add(
                ContentProviderOperation
                    .newDelete(RecipeJournalEntry2.getUriWithId(entry.id.toString()))
                    .build()
            )
            ops.add(
                ContentProviderOperation
                    .newDelete(EntryImageQueue.getUriWithId(entry.id.toString()))
                    .build()
            )
        }
        // Exceptions from applyBatch are not caught here, so they leave startOperation, and
        // withLock still releases the mutex.
        context.contentResolver.applyBatch(RecipeJournalProviderContract.authority, ops)
    }

    private suspend fun updatePendingEntries(
        context: Context,
        entriesToUpdate: List<RecipeJournalEntry>,
        updateResults: Map<String, Long?>,
        updateErrors: List<ValidationError>?,
    ) {
        // Entries are matched by their local id string. An entry found in the results gets its
        // server id when non-null and becomes Live. One missing from the results while errors
        // exist becomes Failed only if an error references it, and the failed-entries flag is set
        // either way. One missing with no errors becomes Live. Example: results {"5": 901} and one
        // error referencing "6" across entries 5, 6 and 7 give 5 entryId 901 and Live, 6 Failed, 7
        // unchanged, and the flag set.
        entriesToUpdate.forEach { entry ->
            val entryIdStr = entry.id.toString()
            if (updateResults.containsKey(entryIdStr)) {
                // A null server id keeps the current entryId while still marking the entry Live.
                updateResults[entryIdStr]?.let { entry.entryId = it }
                entry.stateFlag = RecipeJournalEntry.StateFlag.Live
            } else if (!updateErrors.isNullOrEmpty()) {
                for (uErr in updateErrors) {
                    if (uErr.references.contains(entryIdStr)) {
                        entry.stateFlag = RecipeJournalEntry.StateFlag.Failed
                    }
                }
                WidgetComponentProvider().getUtilityHelper(context).setBulkUpdateReceivedFailedEntries(context, true)
            } else {
                entry.stateFlag = RecipeJournalEntry.StateFlag.Live
            }
        }
    }

    /**
     * Files ending in .IMGC are skipped, and files starting with IMG_ are deleted without upload.
     * Every other file is posted as an original image with its stored sharing and comment
     * settings. A file and its stored comment are removed only when the server answers OK, so
     * other answers or exceptions leave it for the next run.
     */
    private suspend fun uploadOrigImageAndAssociation(context: Context) {
        val filesDir: File =
            FileIOSupportHolder.fileIOSupport.getFilesDirectory(context) ?: return
        for (file in filesDir.listFiles()) {
            if (file.name.endsWith(".IMGC")) continue

            if (file.name.startsWith("IMG_")) {
                try {
                    file.delete()
                } catch (ignored: Exception) {
                }

                continue
            }

            // the part of the file name before the first dot is the image guid
            val gid = file.name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val dataStore = WidgetComponentProvider().getUtilityHelper(context)
            // Settings are looked up by the guid taken from the file name.
            val privacy = dataStore.getImageComment(context, gid)

            // Sharing is "false" when the stored record has no key; otherwise it is firstValue
            // parsed by toBoolean, true only for "true" in any case. The comment becomes an empty
            // string when secondValue is null or empty.
            val params = arrayListOf(
                arrayOf("action", "saveoriginal"),
                arrayOf("guid", gid),
                arrayOf("sharing", (if (privacy.key == null) false else privacy.firstValue.toBoolean()).toString()),
                arrayOf("comment", privacy.secondValue.let { if (TextUtils.isEmpty(it)) "" else it }.toString())
            )

            // Declared outside the try so the finally block can close it even when the post
            // throws.
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(file)
                val response: HttpPostSupport.HttpResult? = HttpPostSupport.post(
                    context,
                    StringIds.imageUploadPath,
                    params.toTypedArray(),
                    true,
                    GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                    fis
                )
                if (response != null) {
                    // Characters up to and including a space are trimmed from both ends, so
                    // "OK\r\n" still counts as OK.
                    val body = response.body.trim { it <= ' ' }.toString()
                    if ("OK".equals(body, ignoreCase = true)) {
                        file.delete()
                        dataStore.removeImageComment(context, gid)
                    }
                }
            } catch (e: Exception) {
                LoggerHolder.logger.logException(logTag, e)
            } finally {
                try {
                    fis?.close()
                } catch (ignored: Exception) {
                }
            }
        }
        // Associations are sent once, after the loop, whatever the individual uploads returned.
        RecipeJournalEntryImageQueue.saveAllAssociationsToServer(context)
    }

    suspend fun startOperation(context: Context) {
        mutex.withLock {
            // Read once, before any date, so every local save and delete in this run uses the same
            // guid.
            val oldDayGuid = WidgetComponentProvider().getUtilityHelper(context).getGuid(context)
            RecipeJournalEntry.preparePendingEntries(context)
            for (dateInt in RecipeJournalEntry.getPendingDates(context)) {
                // Reset per date, so a local failure on one day affects cache clearing for that
                // day only.
                var forceRecreate = false
                syncDayWithServer(context, dateInt)
                val day = RecipeJournalDay.getDay(context, dateInt)
                // A day row with dateInt 0 takes the loop's date so later URIs and cache clearing
                // target the right day.
                if (day != null && day.dateInt == 0) {
                    day.dateInt = dateInt
                }
                val entriesToUpdate = arrayListOf<RecipeJournalEntry>()
                val entriesToDelete = arrayListOf<RecipeJournalEntry>()
                if (day != null) {
                    for (entry in day.entries2) {
                        if (entry.isSaving()) {
                            // saveLocally sits left of ||, so it runs for every saving entry even
                            // after an earlier one failed; deleteLocally below follows the same
                            // order.
                            entriesToUpdate.add(entry)
                            // Once any saving or deleting entry of the day fails locally,
                            // forceRecreate stays true.
                            forceRecreate = !entry.saveLocally(context, oldDayGuid) || forceRecreate
                        } else if (entry.isDeleting() || entry.isRemoving()) {
                            entriesToDelete.add(entry)
                            forceRecreate = !entry.deleteLocally(context, oldDayGuid) || forceRecreate
                        }
                    }
                }
                // a day without pending entries is skipped
                if (entriesToUpdate.isEmpty() && entriesToDelete.isEmpty()) continue
                val result =
                    CommunicationHelper.bulkUpdateEntries(context, dateInt, entriesToUpdate, entriesToDelete)
                val response = result.first
                // Second component of the bulk update pair; when true, applyContentProviderBatch
                // clears cached data for the day.
                val onDeleteStarted = result.second
                // On a server error no local state is written back; only the stored guid is
                // cleared.
                if (response.error.isServerError()) {
                    WidgetComponentProvider().getUtilityHelper(context).setGuid(context, "")
                } else if (response.error.isClientError() && response.error.isCode400004()) {
                    startSplittingRequestOperation(
                        context,
                        day,
                        oldDayGuid,
                        forceRecreate,
                        onDeleteStarted,
                        entriesToUpdate,
                        dateInt,
                        entriesToDelete
                    )
                } else {
                    processBulkUpdateResponse(
                        context,
                        response,
                        day,
                        oldDayGuid,
                        forceRecreate,
                        onDeleteStarted,
                        dateInt,
                        entriesToUpdate,
                        entriesToDelete
                    )
                }
            }
            // Reached after every pending date has been handled.
            uploadOrigImageAndAssociation(context)
        }
    }
}
