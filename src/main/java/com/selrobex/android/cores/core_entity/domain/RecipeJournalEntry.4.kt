package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.database.Cursor
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_provider.RecipeJournalEntry2
import factories.StoreFactory

open class RecipeJournalEntry : AbstractJournalEntry(), BaseDomainObject.MultiAddFacade, MealEntry, RecipeNutritionEntry {

    open var fullDescription: String? = null

    /**
     * Starts as an empty string, but fromCursor can set it to null.
     */
    private var name: String? = ""
    fun getName(): String? {
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    open var sourceDescription: String? = null
    open var servingDescription: String? = null
    open var imageUrl: String? = null
    open var dateInt: Int = 0
    open var ordinal: Int = 0
    open var sequenceNumber: Int = 0
    var stateFlag: StateFlag = StateFlag.Live
    private val nutritionalValuesPresenter = NutritionalValuesPresenter()
    private var recipe: Recipe? = null
    private var text: String = ""

    companion object {

        suspend fun create(
            context: Context,
            dateInt: Int,
            id: Long,
            entryId: Long,
            recipe: Recipe,
            mealType: IMealType,
            entryName: String,
            recipeServingId: Long,
            recipeServingCount: Double
        ) = RecipeJournalEntry().also { rje ->
            rje.id = id
            rje.dateInt = dateInt
            rje.entryId = entryId
            rje.meal = mealType
            rje.name = entryName
            rje.recipePortionID = recipeServingId
            rje.portionAmount = recipeServingCount
            rje.updateFromRecipe(context, recipe, recipeServingId, recipeServingCount, entryName)
        }

        /**
         * Reads the row the cursor already points at and never moves it. The caller must position
         * the cursor first.
         */
        fun fromCursor(cursor: Cursor) =
            RecipeJournalEntry().also {
                it.id = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.idColumn))
                it.entryId = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.entryId))
                it.dateInt = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.dateInt))
                it.recipeID = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.recipeId))
                it.meal =
                    MealType.fromOrdinal(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.meal)))
                it.name = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.name))
                it.fullDescription = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.description))
                it.recipeSource = AbstractRecipe.RecipeSource.fromOrdinal(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.source)))
                it.cholesterolPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.cholesterol))
                it.sodiumPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.sodium))
                it.fatPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.fat))
                it.carbohydratePerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.carb))
                it.fiberPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.fiber))
                it.sugarPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.sugar))
                it.netCarbsPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.netCarb))
                it.proteinPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.protein))
                it.energyPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.energy))
                it.recipePortionID = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.portionId))
                it.portionAmount = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.portionAmount))
                // The flag column holds StateFlag ordinals, the same values the selections below
                // compare against.
                it.stateFlag = StateFlag.fromInt(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.flag)))
                // Several properties are read from columns with other names. Any code that writes
                // these rows must use the same columns.
                it.sourceDescription = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.manufacturer))
                it.servingDescription = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.servingDescription))
                it.imageUrl = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.searchExpression))
                it.ordinal = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.searchPageNo))
                it.sequenceNumber = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.searchIndex))
                it.saturatedFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.saturatedFat))
                it.polyunsaturatedFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.polyunsaturatedFat))
                it.monounsaturatedFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.monounsaturatedFat))
                it.transFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.transFat))
                it.potassiumPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.potassium))
                it.vitaminAPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.vitaminA))
                it.vitaminCPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.vitaminC))
                it.calciumPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.calcium))
                it.ironPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.iron))
                it.vitaminDPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.vitaminD))
                it.addedSugars = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.addedSugars))
                it.fromAiAssistant = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.isFromAiAssistant))
            }

        /**
         * Removes every entry dated strictly before dateInt; entries on dateInt itself are kept.
         */
        fun deleteEntriesByDate(ctx: Context, dateInt: Int) {
            ctx.contentResolver.delete(
                RecipeJournalEntry2.contentUri,
                "${RecipeJournalEntry2.dateInt}<?",
                arrayOf("$dateInt")
            )
        }

        // Lets each local entry's state flag apply the update received from the server.
        private suspend fun updateDeleteLocalEntries(
            context: Context,
            day: RecipeJournalDay,
            localDay: RecipeJournalDay?
        ) {
            // A missing local day leaves nothing to reconcile.
            if (localDay == null) {
                return
            }
            for (entry in localDay.entries) {
                entry.stateFlag.processUpdateFromServer(context, day, entry)
            }
        }

        suspend fun deleteEntry(context: Context, entryId: Long) {
            val rje = loadEntryById(context, entryId)?.also {
                // An entry with a positive entryId is kept and flagged Delete rather than removed.
                // hasPendingEntries ignores Delete rows, so the flagged row no longer counts for
                // its day. An entry without a positive entryId has its row removed directly.
                if (it.entryId > 0L) {
                    it.stateFlag = StateFlag.Delete
                    updateEntry(context, it)
                } else {
                    deleteEntryRow(context, it)
                }

                // Stats are updated on both branches, after the row was flagged or removed.
                RecipeJournalEntryUserStat.updateStats(context, it)
            }

            // Runs even when no entry matched entryId.
            StoreFactory().utilityHelper(context).resetEntries(context, 0L)

            rje?.let {
                // Checked after the flag or delete above has been applied, so the entry just
                // removed does not count.
                val isEmpty = !hasPendingEntries(context, it.dateInt)
                // The streak is fetched only for a date after today that has no live entries left.
                if (it.dateInt > GeneralUtilsHolder.generalUtils.todayDateInt && isEmpty) {
                    StoreFactory().widgetDataSource(context).getStreakForDay(it.dateInt)
                }
            }
        }

        /**
         * Any exception from the delete is swallowed, so callers get no sign that it failed.
         */
        fun deleteEntryRow(context: Context, deleteEntry: RecipeJournalEntry) {
            try {
                context.contentResolver.delete(
                    RecipeJournalEntry2.getUriWithId2(deleteEntry.id.toString()), null, null
                )
            } catch (ex: Exception) {
            }
        }

        suspend fun deleteAllMealTypeEntries(context: Context) {
            // Only rows whose meal column holds the ordinal of MealType.All are removed.
            val deletedRowCount = context.contentResolver.delete(
                RecipeJournalEntry2.contentUri,
                "${RecipeJournalEntry2.meal}=?",
                arrayOf(MealType.All.ordinal.toString())
            )

            // Entries are reset only when at least one row was actually deleted.
            if (deletedRowCount > 0) {
                StoreFactory().utilityHelper(context).resetEntries(context, 0L)
            }
        }

        fun getEntryTitle(): String = EMPTY_TEXT

        fun getEntryDescription(): String = DASH_PLACEHOLDER

        /**
         * entryId is put straight into the selection instead of being bound as an argument.
         * Returns noId when no row matches or when any exception is thrown.
         */
        fun getRecipeIdByEntryId(ctx: Context, entryId: Long): Long {
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri,
                    null,
                    "${RecipeJournalEntry2.entryId}=$entryId",
                    null, null
                )

                // When several rows match, only the first is used.
                return cursor
                    ?.takeIf { it.moveToFirst() }
                    ?.let(::fromCursor)
                    ?.recipeID
                    ?: RecipeJournalEntryImageQueue.noId
            } catch (ex: Exception) {

            } finally {
                // The cursor is closed on every path, including return and exception.
                if (cursor?.isClosed == false) {
                    cursor.close()
                }
            }

            return RecipeJournalEntryImageQueue.noId
        }

        /**
         * True when the day has at least one row whose flag is neither Delete nor IsDeleteSending.
         * Returns false for a null or empty cursor and on any exception.
         */
        fun hasPendingEntries(ctx: Context, dateInt: Int): Boolean {
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri, null,
                    "${RecipeJournalEntry2.dateInt}=? AND " +
                            "${RecipeJournalEntry2.flag}!=? AND ${RecipeJournalEntry2.flag}!=?",
                    arrayOf(
                        dateInt.toString(),
                        StateFlag.Delete.ordinal.toString(),
                        StateFlag.IsDeleteSending.ordinal.toString()
                    ),
                    null
                )

                // moveToFirst returns false on an empty cursor, which doubles as the "no rows"
                // answer.
                return cursor?.let {
                    it.moveToFirst()
                } ?: false
            } catch (ex: Exception) {

            } finally {
                if (cursor?.isClosed == false) cursor.close()
            }

            return false
        }

        /**
         * True when any row for the day is still IsSaveSending or IsDeleteSending. Returns false
         * on a null cursor or any exception.
         */
        fun hasSavingEntries(ctx: Context, dateInt: Int): Boolean {
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri, null,
                    "${RecipeJournalEntry2.dateInt}=? AND " +
                            "(${RecipeJournalEntry2.flag}=? OR ${RecipeJournalEntry2.flag}=?)",
                    arrayOf(
                        dateInt.toString(),
                        StateFlag.IsSaveSending.ordinal.toString(),
                        StateFlag.IsDeleteSending.ordinal.toString()
                    ),
                    null
                )

                return cursor?.let {
                    it.moveToFirst()
                } ?: false
            } catch (ex: Exception) {

            } finally {
                if (cursor?.isClosed == false) cursor.close()
            }

            return false
        }
    }
}
