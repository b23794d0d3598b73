package com.selrobex.android.ui.fragments

import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.parseInputValue
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import kotlinx.coroutines.launch
import com.selrobex.android.R

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {
    private var actionBarTitle: TextView? = null

    // Copies the values entered on the form into the journal entry and the recipe.
    private fun assignsValuesFromFieldsToEntities() {
        // The assignments run inside the launched coroutine, so they may not have happened yet
        // when this method returns. Code that reads the entry or recipe right after calling it can
        // still see the old values.
        launch {
            // Each value goes to both the journal entry and the recipe, and each target gets its
            // own call or view lookup. So every helper runs twice per save, and the two targets
            // match only if it returns the same result both times.
            viewModel.getJournalEntry().energyPerEntry = checkTotalFatChanged()
            viewModel.getRecipe().energy = checkTotalFatChanged()
            viewModel.getJournalEntry().fatPerEntry = checkTransFatChanged()
            viewModel.getRecipe().fat = checkTransFatChanged()
            viewModel.getJournalEntry().saturatedFatPerPortion = hasAnyVitaminChanged()
            viewModel.getRecipe().saturatedFatPerPortion = hasAnyVitaminChanged()
            // requireContext() throws IllegalStateException if the fragment is detached by the
            // time the coroutine gets here. The assignments above are then kept and all the ones
            // below are skipped.
            val context = requireContext()
            // If the layout has no view with this id, or its input text is null, the field gets
            // Double.MIN_VALUE. That is the smallest positive double, about 4.9e-324, not zero or
            // a negative number, so a check such as value <= 0 will not treat it as missing. Every
            // per-field read below falls back the same way.
            viewModel.getJournalEntry().transFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_transfat,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().transFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_transfat,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().polyunsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_polyunsaturated_fat,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().polyunsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_polyunsaturated_fat,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().monounsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_monounsaturated_fat,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().monounsaturatedFatPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_monounsaturated_fat,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().cholesterolPerEntry = loadNutritionFactsStatic()
            viewModel.getRecipe().cholesterol = loadNutritionFactsStatic()
            // Without data from coreDataStore, sodium takes parseSugarInputStatic() directly. With
            // data, it takes the scaled value from parseSodiumInputStatic(). The recipe below uses
            // the same branch, so both targets follow one rule.
            viewModel.getJournalEntry().sodiumPerEntry =
                if (!coreDataStore.isDataAvailable(context)) {
                    parseSugarInputStatic()
                } else {
                    parseSodiumInputStatic().getScaledGcValue()
                }
            viewModel.getRecipe().sodium =
                if (!coreDataStore.isDataAvailable(context)) {
                    parseSugarInputStatic()
                } else {
                    parseSodiumInputStatic().getScaledGcValue()
                }
            viewModel.getJournalEntry().carbohydratePerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_total_carbs,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().carbohydrate =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_total_carbs,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().sugarPerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_total_sugars,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().sugar =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_total_sugars,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().addedSugars =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_added_sugars,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().addedSugars =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_added_sugars,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().fiberPerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_total_dietary_fiber,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().fiber =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_total_dietary_fiber,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().proteinPerEntry =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_protein,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().protein =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_protein,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().vitaminDPerPortion = isNutrientChanged()
            viewModel.getRecipe().vitaminDPerPortion = isNutrientChanged()
            viewModel.getJournalEntry().calciumPerPortion = fetchCalciumAmount()
            viewModel.getRecipe().calciumPerPortion = fetchCalciumAmount()
            viewModel.getJournalEntry().ironPerPortion = loadServingAmountStatic()
            viewModel.getRecipe().ironPerPortion = loadServingAmountStatic()
            viewModel.getJournalEntry().potassiumPerPortion = loadNutritionFacts()
            viewModel.getRecipe().potassiumPerPortion = loadNutritionFacts()
            viewModel.getJournalEntry().vitaminAPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_vitamin_a,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().vitaminAPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_vitamin_a,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getJournalEntry().vitaminCPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_vitamin_c,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
            viewModel.getRecipe().vitaminCPerPortion =
                binding.root.findViewById<CustomNumericInputLayout>(
                    R.id.cnil_vitamin_c,
                )?.getInputValueText()?.let { it.parseInputValue(context) } ?: Double.MIN_VALUE
        }
    }

    interface EmptyMarker

    companion object {
        fun setupValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
        }

        fun updateValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
        }
    }
}
