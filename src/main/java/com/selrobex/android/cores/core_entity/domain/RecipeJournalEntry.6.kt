package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.getGeneralUtils
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import rounding.RoundingUtils

open class RecipeJournalEntry : AbstractJournalEntry(), BaseDomainObject.MultiAddFacade, MealEntry, RecipeNutritionEntry {

    private var name: String? = null

    private var comment: String? = null

    var recipe: Recipe? = null

    var description: String? = null

    private var imageUrl: String? = null

    /**
     * Reads always come from recipe and give an empty string when it is null, so the backing field
     * is never read.
     */
    override var name2: String = ""
        get() = recipe?.name ?: ""

    override var stateFlag: StateFlag = StateFlag.Live

    val nutritionalValuesPresenter = NutritionalValuesPresenter()
    /**
     * An inner class, so every getter reads the entry's fields at the moment it is called rather
     * than a copy taken at construction.
     */
    inner class NutritionalValuesPresenter: FoodWithNutritionalValues {
        override fun getEnergyPercentage(context: Context): String {
            // Double.MIN_VALUE, the smallest positive double, marks a missing value and is matched
            // exactly, so a real 0.0 still prints "0%". Missing percentages show entryTitle, while
            // the value getters below show entryDescription.
            return if (this@RecipeJournalEntry.energyPerEntry == Double.MIN_VALUE) {
                Companion.entryTitle
            } else {
                "${
                    Math.round(
                        EnergyMeasure.convertEnergy(
                            this@RecipeJournalEntry.energyPerEntry
                        ) / dailyMonounsaturatedFat * 100
                    ).toInt()
                }%"
            }
        }

        // Suspends because the fat reference depends on the utility helper, and a new
        // WidgetComponentProvider is built on each call.
        override suspend fun getFatPercent(context: Context): String {
            return if (this@RecipeJournalEntry.fatPerEntry == Double.MIN_VALUE) {
                Companion.entryTitle
            } else {
                "${
                    Math.round(
                        this@RecipeJournalEntry.fatPerEntry / fetchRecommendedFat(
                            context
                        ) * 100
                    ).toInt()
                }%"
            }
        }

        // With cholesterolPerEntry 60 and dailyCholesterol 300, the result is 60 / 300 * 100 = 20,
        // shown as "20%". Math.round returns a Long that toInt narrows, and the daily value must
        // be non-zero for the percentage to be a finite number.
        override fun getCholesterolPercent(context: Context): String {
            return if (this@RecipeJournalEntry.cholesterolPerEntry == Double.MIN_VALUE) {
                Companion.entryTitle
            } else {
                "${Math.round(this@RecipeJournalEntry.cholesterolPerEntry / dailyCholesterol * 100).toInt()}%"
            }
        }

        override fun getDietaryFiberPercent(context: Context): String {
            return if (this@RecipeJournalEntry.fiberPerEntry == Double.MIN_VALUE) {
                Companion.entryTitle
            } else {
                "${Math.round(this@RecipeJournalEntry.fiberPerEntry / dailyFiber * 100).toInt()}%"
            }
        }

        override fun getCalciumPercent(
            context: Context,
            measure: Measure
        ): String {
            return if (this@RecipeJournalEntry.calciumPerPortion == Double.MIN_VALUE) {
                Companion.entryTitle
            } else {
                "${Math.round(this@RecipeJournalEntry.calciumPerPortion / dailyCalcium * 100).toInt()}%"
            }
        }

        override fun getIronPercent(
            context: Context,
            measure: Measure
        ): String {
            return if (this@RecipeJournalEntry.ironPerPortion == Double.MIN_VALUE) {
                Companion.entryTitle
            } else {
                "${Math.round(this@RecipeJournalEntry.ironPerPortion / dailyIron * 100).toInt()}%"
            }
        }

        // Carbs and added sugars print with two decimals, fiber with one and cholesterol with
        // none, each followed by its unit string.
        override suspend fun getCarbsValue(context: Context): String {
            return if (this@RecipeJournalEntry.carbohydratePerEntry == Double.MIN_VALUE) {
                Companion.entryDescription
            } else {
                getGeneralUtils().printDouble(
                    context,
                    this@RecipeJournalEntry.carbohydratePerEntry,
                    2
                ) + context.getString(StringResources.gr_value)
            }
        }

        override suspend fun getCholesterolValue(context: Context): String {
            return if (this@RecipeJournalEntry.cholesterolPerEntry == Double.MIN_VALUE) {
                Companion.entryDescription
            } else {
                getGeneralUtils().printDouble(
                    context,
                    this@RecipeJournalEntry.cholesterolPerEntry,
                    0
                ) + context.getString(StringResources.mg_value)
            }
        }

        override suspend fun getDietaryFiberValue(context: Context): String {
            return if (this@RecipeJournalEntry.fiberPerEntry == Double.MIN_VALUE) {
                Companion.entryDescription
            } else {
                getGeneralUtils().printDouble(
                    context,
                    this@RecipeJournalEntry.fiberPerEntry,
                    1
                ) + context.getString(StringResources.gr_value)
            }
        }

        override suspend fun getFiberValue(context: Context): String {
            return if (this@RecipeJournalEntry.fiberPerEntry == Double.MIN_VALUE) {
                Companion.entryDescription
            } else {
                getGeneralUtils().printDouble(
                    context,
                    this@RecipeJournalEntry.fiberPerEntry,
                    1
                ) + context.getString(StringResources.gr_value)
            }
        }

        override suspend fun getAddedSugarsValue(context: Context): String {
            return if (this@RecipeJournalEntry.addedSugars == Double.MIN_VALUE) {
                Companion.entryDescription
            } else {
                getGeneralUtils().printDouble(
                    context,
                    this@RecipeJournalEntry.addedSugars,
                    2
                ) + context.getString(StringResources.gr_value)
            }
        }

        // Rounds with RoundingUtils.roundToInt, while the other percentages use Math.round.
        override fun getAddedSugarsPercent(context: Context): String {
            return if (this@RecipeJournalEntry.addedSugars == Double.MIN_VALUE) {
                Companion.entryTitle
            } else {
                "${RoundingUtils.roundToInt(this@RecipeJournalEntry.addedSugars / dailyAddedSugars * 100)}%"
            }
        }

        override suspend fun getCalciumValue(
            context: Context,
            measure: Measure
        ): String {
            return if (this@RecipeJournalEntry.calciumPerPortion == Double.MIN_VALUE) {
                Companion.entryDescription
            } else {
                // calciumPerPortion is held in milligrams and converted into the caller's measure.
                // It prints with no decimals, and the unit symbol comes from that same measure.
                val convertedValue = Measure.mg.convertTo(
                    this@RecipeJournalEntry.calciumPerPortion,
                    measure
                )
                val formattedCalciumValue = getGeneralUtils().printDouble(
                    context,
                    convertedValue,
                    0
                )
                val measureSymbol = measure.toShortString(context)
                "$formattedCalciumValue$measureSymbol"
            }
        }

        // The utility helper decides which of the two daily reference values applies
        private suspend fun fetchRecommendedFat(context: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(context).useNewDailyValues(context)) {
                dailyTotalFat
            } else {
                dailyFatAlternative
            }
        }

        // As with fat, the utility helper's useNewDailyValues picks which of two stored daily
        // values is returned.
        private suspend fun fetchRecommendedPotassium(context: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(context).useNewDailyValues(context)) {
                dailyPotassium
            } else {
                dailyEnergy
            }
        }

        private suspend fun fetchRecommendedSodium(context: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(context).useNewDailyValues(context)) {
                dailySodium
            } else {
                dailyPolyunsaturatedFat
            }
        }
    }
}
