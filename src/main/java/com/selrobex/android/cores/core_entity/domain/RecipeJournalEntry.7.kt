package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.cores.core_entity.model.MealPlan
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources

// This part of the recipe journal entry class holds the nested nutritional values
// presenter, which supplies the displayed iron, energy, fat, protein, potassium, salt
// and portion amount values. Members declared in the other parts and used here:
//   fun getRecipe(entry: RecipeJournalEntry): Recipe?
//   fun proteinReferenceValue(): Double
//   fun noValueText(): String
//   fun noPercentText(): String
//   suspend fun fetchRecommendedPotassium(context: Context): Number
open class RecipeJournalEntry : AbstractJournalEntry(),
    BaseDomainObject.MultiAddFacade, RecipeNutritionEntry, MealEntry {

    inner class NutritionalValuesPresenter : FoodWithNutritionalValues {

        override suspend fun getProteinValue(context: Context): String {
            // Double.MIN_VALUE marks an absent amount and is the smallest positive double, not a
            // negative one, so a stored zero still prints as 0g.
            if (proteinPerEntry == Double.MIN_VALUE)
                return noValueText()
            return "${GeneralUtilsHolder.getGeneralUtils()
                .printDouble(context = context, d = proteinPerEntry, 2)}${context.getString(
                StringResources.gram_abbreviation
            )}"
        }

        override fun getProteinPercentage(context: Context): String {
            if (proteinPerEntry == Double.MIN_VALUE)
                return noPercentText()
            // Percentage of the reference value, rounded, e.g. 25 g against a reference of 50
            // gives 50%.
            return "${Math.round(proteinPerEntry / proteinReferenceValue() * 100).toInt()}%"
        }

        /**
         * Iron is held in milligrams and converted to the caller's measure before printing with
         * two decimals.
         */
        override suspend fun getIronValue(context: Context, measure: Measure): String {
            if (ironPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${GeneralUtilsHolder.getGeneralUtils().printDouble(
                context = context,
                d = Measure.mg.convertTo(ironPerPortion, measure),
                2
            )}${measure.toShortString(context)}"
        }

        override suspend fun getKcalValue(context: Context): String {
            val isCaloryValuePreferred = WidgetComponentProvider().getUtilityHelper(context).isKcalPreferred(context)
            // When kilocalories are preferred only the bare rounded number is returned; otherwise
            // the kcal unit is appended.
            if (isCaloryValuePreferred) {
                if (energyPerEntry == Double.MIN_VALUE)
                    return noValueText()
                return Math.round(energyPerEntry).toInt().toString()
            } else {
                if (energyPerEntry == Double.MIN_VALUE)
                    return noValueText()
                return "${Math.round(energyPerEntry).toInt()} ${context.getString(StringResources.energy_kcal_unit)}"
            }
        }

        /**
         * Converts the stored energy to kilojoules, then rounds to a whole number.
         */
        override fun getKjsValue(context: Context) =
            if (energyPerEntry == Double.MIN_VALUE)
                noValueText()
            else
                "${Math.round(EnergyMeasure.toKilojoules(energyPerEntry)).toInt()} ${context.getString(
                    StringResources.energy_kj_unit
                )}"

        /**
         * Fats are printed with three decimals, unlike the two used for protein and minerals.
         */
        override suspend fun getMonounsaturatedValue(context: Context): String {
            if (monounsaturatedFatPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${GeneralUtilsHolder.getGeneralUtils().printDouble(
                context = context,
                d = monounsaturatedFatPerPortion,
                3
            )}${context.getString(StringResources.gram_abbreviation)}"
        }

        override suspend fun getPolyunsaturatedFatValue(context: Context): String {
            if (polyunsaturatedFatPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${GeneralUtilsHolder.getGeneralUtils().printDouble(
                context = context,
                d = polyunsaturatedFatPerPortion,
                3
            )}${context.getString(StringResources.gram_abbreviation)}"
        }

        override suspend fun getPotassiumValue(context: Context, measure: Measure): String {
            if (potassiumPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${GeneralUtilsHolder.getGeneralUtils().printDouble(
                context = context,
                d = Measure.mg.convertTo(potassiumPerPortion, measure),
                2
            )}${measure.toShortString(context)}"
        }

        /**
         * Share of the fetched recommended amount, e.g. 700 against 3500 gives 20%.
         */
        override suspend fun getPotassiumPercent(context: Context, measure: Measure): String {
            if (potassiumPerPortion == Double.MIN_VALUE)
                return noPercentText()
            val potassium = potassiumPerPortion
            val dr = fetchRecommendedPotassium(context)
            return "${Math.round(potassium / dr
                .toDouble() * 100).toInt()}%"
        }

        override suspend fun getSaltValue(context: Context): String {
            if (sodiumPerEntry == Double.MIN_VALUE)
                return noValueText()
            // salt amount is the sodium amount divided by 0.4, shown in grams
            return "${GeneralUtilsHolder.getGeneralUtils().printDouble(
                context = context,
                d = Measure.mg.convertTo(sodiumPerEntry / 0.4, Measure.g),
                2
            )}${context.getString(StringResources.gram_abbreviation)}"
        }

        /**
         * This presenter always returns an empty string for other carbohydrates.
         */
        override fun getOtherCarbohydrateValue(context: Context): String {
            return ""
        }

        override suspend fun getPortionAmountWithUnit(context: Context): String {
            // Exactly 1.0 uses the singular portion text; any other amount goes through the
            // portions format.
            if(isRecipe()) {
                val portionAmountValue =
                    if (portionAmount == 1.0) context.getString(StringResources.one_portion)
                    else String.format(
                        context.getString(StringResources.portions_format),
                        GeneralUtilsHolder.getGeneralUtils().formatPrintable(
                            context = context,
                            decimal = portionAmount
                        )
                    )
                return portionAmountValue
            } else {
                val recipe = getRecipe(entry = this@RecipeJournalEntry)
                val amount =
                    when {
                        // With no recipe, the whole method returns an empty string at once.
                        recipe == null -> return ""
                        // Per-100 recipes store the amount in hundreds, so 250 becomes 2.5.
                        recipe?.isPer100Amount() ?: false -> portionAmount / 100.0
                        else -> portionAmount
                    }
                val measureSummary = recipe?.let {
                    MealPlan.getManualServingDescription(
                        context = context,
                        recipe = it,
                        recipePortion = if (recipe?.isPer100Amount() == false) recipe?.getPortion(id = recipePortionID) else null,
                        amount = amount
                    )
                } ?: ""
                return measureSummary ?: ""
            }
        }
    }
}
