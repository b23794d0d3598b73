package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.database.Cursor
import factories.StoreFactory
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.cores.core_provider.RecipeJournalEntry2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class RecipeJournalEntry : AbstractJournalEntry(), BaseDomainObject.Displayable, MealEntry, RecipeNutritionEntry {

    private var entryName: String? = null
    private var imageUrl: String? = null
    private var servingDescription: String? = null
    private var portionDescription: String? = null
    private var entryIndex = 0
    private var servingCount = 0
    private var recipe: Recipe? = null
    private var entryDescription: String = ""
    private var stateFlag: StateFlag = StateFlag.Live
    private var entryNote: String = ""

    inner class NutritionalValuesPresenter : FoodWithNutritionalValues {
        suspend fun fetchRecommendedCrabohydrates(context: Context): Double {
            val useNetCarbs = StoreFactory().getSuspendDataStore(context).shouldUseNetCarbs(context)
            // The daily carbohydrate target follows the user's net-carbs setting.
            return if (useNetCarbs) dailyNetCarbs else dailyCarbohydrate
        }
    }

    companion object {
        private val dailyCalories: Double
        private val dailyCholesterol: Double
        private val dailyTotalFat: Double
        private val dailyMonounsaturatedFat: Double
        private val dailyProtein: Double
        private val dailyFiber: Double
        private val dailySugar: Double
        private val dailyCarbohydrate: Double
        private val dailyNetCarbs: Double
        private val logTag: String

        // Date ints from the given date onwards that still have entries not marked for deletion
        fun getActiveEntryDates(ctx: Context, fromDateInt: Int): List<Int> {
            val list = ArrayList<Int>()
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.getContentUri(),
                    null,
                    RecipeJournalEntry2.getDateIntColumn() + ">=? AND " + RecipeJournalEntry2.getFlagColumn() + "!=? AND " + RecipeJournalEntry2.getFlagColumn() + "!=?",
                    arrayOf(
                        fromDateInt.toString(),
                        StateFlag.Delete.ordinal.toString(),
                        StateFlag.IsDeleteSending.ordinal.toString()
                    ),
                    RecipeJournalEntry2.getDateIntColumn() + " DESC"
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // One value is added per row, so a date with several entries appears
                        // several times. The list is newest first.
                        list.add(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.getDateIntColumn())))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // Dates read so far are still returned
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return list
        }

        fun loadEntryById(ctx: Context, id: Long): RecipeJournalEntry? {
            var entry: RecipeJournalEntry? = null
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.getContentUri2(),
                    null,
                    RecipeJournalEntry2.getIdColumn() + "=" + id,
                    null,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    entry = fromCursor(cursor)
                }
            } catch (e: Exception) {
                // Any query or read failure gives null, the same result as a missing row.
                return null
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return entry
        }

        // Date ints that have entries whose state is not yet Live
        fun getUnsyncedEntryDates(ctx: Context): List<Int> {
            val list = ArrayList<Int>()
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.getContentUri(),
                    null,
                    RecipeJournalEntry2.getFlagColumn() + "!=?",
                    arrayOf(StateFlag.Live.ordinal.toString()),
                    RecipeJournalEntry2.getDateIntColumn() + " DESC"
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // One value is added per row, so dates repeat when a date has several
                        // unsynced entries.
                        list.add(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.getDateIntColumn())))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // Dates read so far are still returned
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return list
        }

        suspend fun refreshDayEntries(context: Context, pseudoDay: RecipeJournalDay) {
            // If no day is stored for this date, nothing is refreshed.
            val dbDay: RecipeJournalDay = RecipeJournalDay.loadByDate(context, pseudoDay.dateInt) ?: return
            // Local deletions are applied before live entries are updated and unmatched ones
            // inserted.
            updateDeleteLocalEntries(context, pseudoDay, dbDay)
            updateLiveEntriesAndInsertAllUnmatchedSelroBexEntries(context, pseudoDay, dbDay)
        }

        internal suspend fun resetSendingEntries(context: Context, pseudoDay: RecipeJournalDay) {
            val dbDay: RecipeJournalDay = RecipeJournalDay.loadByDate(context, pseudoDay.dateInt) ?: return
            // Puts entries whose send was interrupted back into the state they had before sending:
            // DeleteSending becomes Delete, and SaveSending becomes Pending.
            dbDay.entries2.forEach { dbEntry ->
                if (dbEntry.isDeleteSending()) {
                    dbEntry.setStateFlag(StateFlag.Delete)
                    updateToDb(context, dbEntry)
                } else if (dbEntry.isSaveSending()) {
                    dbEntry.setStateFlag(StateFlag.Pending)
                    updateToDb(context, dbEntry)
                }
            }
        }

        suspend fun saveToDb(
            context: Context,
            entry: RecipeJournalEntry,
            denyIncreaseStreak: Boolean = false
        ) {
            val loggerEnabled = LoggerHolder.getLogger().isEnabled
            val entryId = entry.id

            // An entry already in SaveSending keeps that flag; any other state becomes Pending.
            if (!entry.isSaveSending()) {
                entry.setStateFlag(StateFlag.Pending)
            }

            // An id of 0 means the entry has never been stored, so it is inserted rather than
            // updated.
            if (entryId != 0L) {
                val logMessage = "DA inside entry id != 0"
                if (loggerEnabled) LoggerHolder.getLogger().logInfo(logTag, logMessage)
                updateToDb(context, entry)
            } else {
                val logMessage = "DA inside entry id = 0"
                if (loggerEnabled) LoggerHolder.getLogger().logInfo(logTag, logMessage)

                // Only new entries can raise the food streak, and callers can opt out with
                // denyIncreaseStreak.
                if (!denyIncreaseStreak) {
                    val widgetDataSource =
                        StoreFactory().getWidgetDataSource(context)
                    widgetDataSource.tryIncreaseFoodStreakCounter(entry.dateInt)
                }
                insertEntry(context, entry)
            }

            // The stats are refreshed for both inserts and updates.
            RecipeJournalEntryUserStat.updateFromEntry(context, entry)
        }

        fun saveVerifiedEntryToDb(ctx: Context, entry: RecipeJournalEntry) {
            entry.setStateFlag(StateFlag.Live)
            insertEntry(ctx, entry)
            RecipeJournalEntryUserStat.updateFromEntry(ctx, entry)
            // Launched on GlobalScope and not awaited, so this method returns before the update
            // has run.
            GlobalScope.launch { updateToDb(ctx, entry) }
        }

        suspend fun updateToDb(context: Context, recipeJournalEntry: RecipeJournalEntry, logInfo: Boolean = false, sendingRequest: String? = null): Boolean {
            try {
                val dbEntry: RecipeJournalEntry? = loadEntryById(context, recipeJournalEntry.id)
                // Keeps the server id already stored for this row, so saving an in-memory copy
                // whose entryId is still 0 does not overwrite it.
                if (dbEntry != null && recipeJournalEntry.entryId == 0L && dbEntry.entryId > 0L) {
                    recipeJournalEntry.setEntryId(dbEntry.entryId)
                }
                // No local row with this id, but the entry has a server id: it is inserted flagged
                // Delete, and the caller gets true without any update.
                if (dbEntry == null && recipeJournalEntry.entryId > 0L) {
                    recipeJournalEntry.setStateFlag(StateFlag.Delete)
                    context.contentResolver.insert(RecipeJournalEntry2.getContentUri2(), recipeJournalEntry.toContentValues())
                    return true
                }
                if (dbEntry != null) {
                    context.contentResolver.update(
                        RecipeJournalEntry2.getUriWithId(recipeJournalEntry.id.toString()),
                        recipeJournalEntry.toContentValues(),
                        null,
                        null
                    )
                }
                // Also true when no row exists and entryId is 0, even though nothing was written.
                return true
            } catch (e: Exception) {
                // With logInfo set, the failure is logged and control falls through to the final
                // return, so the result is false either way.
                if (logInfo) {
                    val map = hashMapOf<String, String?>()
                    val userId = Credentials.loadCredentials(context)?.getUserId()?.toString() ?: "-"
                    map["userid"] = userId
                    map["entry_id"] = recipeJournalEntry.id.toString()
                    map["entry_state"] = recipeJournalEntry.getStateFlag().toString()
                    map["storage"] = GeneralUtilsHolder.getGeneralUtils().getStorageInfo(context)
                    map["original_storage"] = sendingRequest
                    map["exception"] = e.message ?: ""
                    LoggerHolder.getLogger().logException(logTag, map, IllegalStateException("BulkSave Db Error"))
                } else {
                    return false
                }
            }
            return false
        }

    }
}
