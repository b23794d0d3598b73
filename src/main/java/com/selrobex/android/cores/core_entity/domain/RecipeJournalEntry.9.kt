package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.content.Intent
import android.view.View
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import kotlin.math.min

open class RecipeJournalEntry : AbstractJournalEntry, BaseDomainObject.Displayable, MealEntry, RecipeNutritionEntry {
    var title: String? = null
    open var name: String = ""
    var description: String? = null
    var imageUrl: String? = null
    var url: String? = null
    var dateInt: Int = 0
        private set
    var dayIndex: Int = 0
    var sortOrder: Int = 0

    var stateFlag = StateFlag.Live

    val nutritionalValuesPresenter = NutritionalValuesPresenter()

    var recipe: Recipe? = null
    var comment: String = ""

    inner class NutritionalValuesPresenter: FoodWithNutritionalValues {
        override suspend fun getVitaminDvalue(context: Context, measure: Measure): String {
            // Double.MIN_VALUE marks a missing amount here. It is the smallest positive double,
            // not a negative one, so a real zero is still formatted as a value.
            if (vitaminDPerPortion == Double.MIN_VALUE) return emptyValueText()
            val generalUtils = GeneralUtilsHolder.get()
            // The stored amount is in micrograms and is converted to the requested measure, then
            // shown with 0 decimal places.
            val scaledValue = generalUtils.formatMeasure(context, Measure.mcg.convertTo(vitaminDPerPortion, measure), 0)
            val unit = measure.toShortString(context)
            return "$scaledValue$unit"
        }
    }

    enum class StateFlag {
        Pending,
        Live {
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                // If the server day no longer has this entry, the local row and its queued images
                // are dropped. Otherwise the server copy replaces the local one.
                if (!serverDay.containsEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.removeForEntry(ctx, localEntry.id)
                    return
                }
                replaceLocalEntryStatic(ctx, serverDay, localEntry)
            }
        },
        Failed {
            override fun setViewsVisibility(
                progressIcon: View,
                failedIcon: View,
                recipeIconView: View,
                isRecipe: Boolean,
                resaveThisItemText: View
            ) {
                // The failed icon and the resave prompt replace the recipe icon.
                progressIcon.visibility = View.GONE
                failedIcon.visibility = View.VISIBLE
                recipeIconView.visibility = View.GONE
                resaveThisItemText.visibility = View.VISIBLE
            }
        },
        Planned {
            override suspend fun mealRowClicked(
                rowAction: IntentLauncher,
                entry: RecipeJournalEntry,
                progressIcon: View,
                failedIcon: View,
                tag: String
            ) {
                val intent = Intent()
                intent.putExtra("foods_recipe_id", entry.recipeID)
                intent.putExtra("foods_entry_title", entry.name)
                intent.putExtra("foods_meal_type_local_id", entry.meal.localOrdinal)
                intent.putExtra("foods_portion_id", entry.recipePortionID)
                intent.putExtra("foods_portion_amount", entry.portionAmount)
                intent.putExtra("is_from_edit_planned_entry", true)
                // The entry must be a MealPlanEntry, because this cast throws ClassCastException
                // for any other entry.
                val planEntry = entry as MealPlanEntry
                intent.putExtra("meal_plan_edit_entry", planEntry)
                intent.putExtra("foods_entry_local_id", planEntry.id)

                logAllMealTypeEntry(rowAction.context, entry)

                // Only MD-sourced recipes go through the service path, and every other source
                // opens an activity. Both use request code 1001.
                if (AbstractRecipe.RecipeSource.MD != entry.recipeSource) {
                    intent.putExtra(
                        "foods_meal_type_local_id",
                        entry.meal.localOrdinal
                    )
                    intent.putExtra(
                        "came_from",
                        CameFromSourceRegistry.instance.getSource(CameFromSourceEnumMappingKey.FoodInfoFramentFoodJournalUnverified)
                    )
                    rowAction.startActivityForResult(intent, 1001)
                } else {
                    intent.putExtra(
                        "foods_meal_type_local_id",
                        entry.meal.localOrdinal
                    )
                    intent.putExtra(
                        "came_from",
                        CameFromSourceRegistry.instance.getSource(CameFromSourceEnumMappingKey.RecipeDetailsHostFragmentFoodJournalUnverified)
                    )
                    rowAction.startServiceForResult(intent, 1001)
                }
            }
        },
        Delete {
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                // While the server still lists the entry, it stays in Delete so the deletion is
                // sent again. It is only removed locally once the server drops it.
                if (!serverDay.containsEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.removeForEntry(ctx, localEntry.id)
                }
            }
        },
        IsSaveSending {
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                // The server either confirms the save, reports the entry as deleted, or knows
                // nothing of it yet.
                if (serverDay.containsEntry(localEntry)) {
                    replaceLocalEntryStatic(ctx, serverDay, localEntry)
                    return
                }
                if (serverDay.hasDeletedEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.removeForEntry(ctx, localEntry.id)
                    return
                }
                // A save the server never received goes back to Pending so it is sent again.
                localEntry.stateFlag = Pending
                updateToDb(ctx, localEntry)
            }
        },
        IsDeleteSending {
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                // If the server has dropped the entry, the delete is complete. If it still has it,
                // the state returns to Delete to retry.
                if (!serverDay.containsEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.removeForEntry(ctx, localEntry.id)
                    return
                }
                localEntry.stateFlag = Delete
                updateToDb(ctx, localEntry)
            }
        };

        /**
         * These numbers are fixed by hand and do not follow declaration order, so reordering the
         * constants leaves them unchanged. This mapping and fromOrdinal must stay exact inverses,
         * and a new constant needs a case in both.
         */
        fun getCustomOrdinal(): Int {
            return when(this) {
                Pending -> 0
                Live -> 1
                Failed -> 2
                Planned -> 3
                Delete -> 4
                IsSaveSending -> 5
                IsDeleteSending -> 6
                else -> throw IllegalStateException("Unknown Ordinal")
            }
        }

        companion object StateFlagLookup {
            /**
             * Any value outside 0..6 throws instead of falling back to a default state.
             */
            fun fromOrdinal(ordinal: Int) = when(ordinal) {
                0 -> Pending
                1 -> Live
                2 -> Failed
                3 -> Planned
                4 -> Delete
                5 -> IsSaveSending
                6 -> IsDeleteSending
                else -> throw IllegalStateException("Unknown Ordinal")
            }

            /**
             * Enum valueOf is case-sensitive and throws IllegalArgumentException for an unknown
             * name.
             */
            fun fromName(value: String) = valueOf(value)
        }

        /**
         * Hides the progress and failure markers. The recipe icon becomes INVISIBLE rather than
         * GONE, so its space in the row is kept.
         */
        open fun setViewsVisibility(
            progressIcon: View,
            failedIcon: View,
            recipeIconView: View,
            isRecipe: Boolean,
            resaveThisItemText: View
        ) {
            progressIcon.visibility = View.GONE
            failedIcon.visibility = View.GONE
            resaveThisItemText.visibility = View.GONE
            recipeIconView.visibility = if(isRecipe) View.VISIBLE else View.INVISIBLE
        }

        // Reports entries whose recipe source is All, with the serialized entry split into chunks
        open suspend fun logAllMealTypeEntry(
            context: Context?,
            entry: RecipeJournalEntry
        ) {
            // Only entries whose source is All are reported, and all other entries return without
            // logging.
            if (AbstractRecipe.RecipeSource.All != entry.recipeSource) {
                return
            }

            val hashMap = HashMap<String, String>()
            val entrySerialized = entry.serialize()

            // The serialized entry is split into 1000-character pieces keyed by start offset. For
            // example, 2500 characters give entry0, entry1000 and entry2000, the last holding 500
            // characters. An empty string adds no entry keys.
            val chunkSize = 1000
            val length = entrySerialized.length
            var i = 0
            while (i < length) {
                val subString = entrySerialized.substring(i, min(length, i + chunkSize))
                hashMap["entry$i"] = subString
                i += chunkSize
            }

            // The user id is added only when a context is given and credentials load.
            context?.let {
                val credentials = Credentials.load(it)
                credentials?.let {
                    hashMap["user"] = it.userId.toString()
                }
            }

            hashMap["dateInt"] = GeneralUtilsHolder.get().getFirstDayOfWeek().toString()

            LoggerHolder.get().logErrorWithDetails(logTag, hashMap,
                IllegalStateException("Entry with wrong source")
            )
        }

        open suspend fun mealRowClicked(
            rowAction: IntentLauncher,
            entry: RecipeJournalEntry,
            progressIcon: View,
            failedIcon: View,
            tag: String
        ) {
            val intent = Intent()
            intent.putExtra("foods_recipe_id", entry.recipeID)
            intent.putExtra("foods_entry_id", entry.entryId)
            intent.putExtra("foods_entry_local_id", entry.id)
            intent.putExtra("foods_entry_title", entry.name)
            intent.putExtra("foods_meal_type_local_id", entry.meal.localOrdinal)
            intent.putExtra("foods_portion_id", entry.recipePortionID)
            intent.putExtra("foods_portion_amount", entry.portionAmount)
            intent.putExtra("parcelable_food_entry", entry)

            // Logging runs before the launch and returns early for any source other than All.
            logAllMealTypeEntry(rowAction.context, entry)

            if (AbstractRecipe.RecipeSource.MD != entry.recipeSource) {
                intent.putExtra(
                    "foods_meal_type_local_id",
                    entry.meal.localOrdinal
                )
                fun getFoodInfoFragmentMapping() =
                    CameFromSourceRegistry.instance.getSource(CameFromSourceEnumMappingKey.FoodInfoFragmentFoodJournal)

                intent.putExtra(
                    "came_from",
                    getFoodInfoFragmentMapping()
                )
                rowAction.startActivity(intent)
            } else {
                intent.putExtra(
                    "foods_meal_type_local_id",
                    entry.meal.localOrdinal
                )
                fun getHostFragmentMapping() =
                    CameFromSourceRegistry.instance.getSource(CameFromSourceEnumMappingKey.RecipeDetailsHostFragmentFoodJournal)

                intent.putExtra(
                    "came_from",
                    getHostFragmentMapping()
                )
                rowAction.startService(intent)
            }
        }

        /**
         * Pending, Failed and Planned ignore server updates, so local changes that have not been
         * confirmed are not overwritten.
         */
        open suspend fun processUpdateFromServer(
            ctx: Context,
            serverDay: RecipeJournalDay,
            localEntry: RecipeJournalEntry
        ) {}
    }
}
