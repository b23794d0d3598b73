package com.selrobex.android.ui.fragments

import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.parseToDouble
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.NutrientInputState
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {

    private var actionBarTitle: TextView? = null
    private var valueFlags: ArrayList<Boolean>? = null
    private var changedValues: ArrayList<String>? = null

    /**
     * Fills the form inputs from the OCR results passed with the intent.
     */
    private fun applyOcrResults() {
        // A missing origin extra becomes "", so the form is filled only when the origin is exactly
        // "ocr".
        val ocrOriginToInputScreen =
            requireActivity().intent.getStringExtra("origin_to_new_food_edit_page") ?: ""
        if (ocrOriginToInputScreen == "ocr") {
            // If either extra is missing or holds another type, the cast yields null and every
            // lookup below falls back to "". A non-null list must hold at least 21 entries, and 22
            // when hasOcrValues() is true, or get() throws.
            val ocrResults = requireActivity().intent.getSerializableExtra("ocr_result") as ArrayList<String>?
            val accuracyList = requireActivity().intent.getSerializableExtra("ocr_result_accuracy") as ArrayList<Boolean>?

            // The last OCR value goes into this input
            if (binding.root.findViewById<View>(ViewIds.lastOcrValueInput) != null) {
                // The serving value is the last entry, at size - 1. An empty but non-null list
                // throws here.
                val servingOption = ocrResults?.get(ocrResults.size - 1) ?: ""
                applyNumericText(servingOption, binding.root.findViewById(ViewIds.lastOcrValueInput))
                checkSuitableUnitMeasurement(
                    ocrResults?.get(ocrResults.size - 1) ?: "",
                    binding.root.findViewById(ViewIds.lastOcrValueInput)
                )
            }

            val identifier = binding.root.findViewById<CustomTextInputLayout>(ViewIds.ocrTextInput)
            if (identifier != null) {
                if (hasOcrValues()) {
                    // Index 21 is read only when hasOcrValues() is true. Only digits and dots are
                    // kept, so "12.5 g" becomes "12.5".
                    val helperText = "[^.0-9]".toRegex().replace(ocrResults?.get(21) ?: "", "")
                    binding.root.findViewById<CustomTextInputLayout>(ViewIds.ocrTextInput).helper.setText2(helperText)
                } else {
                    binding.root.findViewById<CustomTextInputLayout>(ViewIds.ocrTextInput).helper.setText2(getString(StringResources.noOcrValueText))
                }
            }

            // These unit checks get the raw OCR string, units and all. The numeric inputs below
            // get only its digits and dots.
            checkSuitableUnitMeasurement(
                ocrResults?.get(7) ?: "",
                binding.root.findViewById(ViewIds.ocrValue7Input)
            )
            checkSuitableUnitMeasurement(
                ocrResults?.get(4) ?: "",
                binding.root.findViewById(ViewIds.ocrValue4Input)
            )
            checkSuitableUnitMeasurement(
                ocrResults?.get(5) ?: "",
                binding.root.findViewById(ViewIds.ocrValue5Input)
            )
            checkSuitableUnitMeasurement(
                ocrResults?.get(15) ?: "",
                binding.root.findViewById(ViewIds.ocrValue15Input)
            )
            checkSuitableUnitMeasurement(
                ocrResults?.get(9) ?: "",
                binding.root.findViewById(ViewIds.ocrValue9Input)
            )
            checkSuitableUnitMeasurement(
                ocrResults?.get(18) ?: "",
                binding.root.findViewById(ViewIds.ocrValue18Input)
            )
            checkSuitableUnitMeasurement(
                ocrResults?.get(19) ?: "",
                binding.root.findViewById(ViewIds.ocrValue19Input)
            )
            checkSuitableUnitMeasurement(
                ocrResults?.get(20) ?: "",
                binding.root.findViewById(ViewIds.ocrValue20Input)
            )
            // Each input that is absent from the layout is skipped, because applyNumericText
            // ignores a null input.
            applyNumericText(
                ocrResults?.get(7) ?: "",
                binding.root.findViewById(ViewIds.ocrValue7Input)
            )
            applyNumericText(
                ocrResults?.get(1) ?: "",
                binding.root.findViewById(ViewIds.fatInput)
            )
            applyNumericText(
                ocrResults?.get(10) ?: "",
                binding.root.findViewById(ViewIds.ocrValue10Input)
            )
            applyNumericText(
                ocrResults?.get(12) ?: "",
                binding.root.findViewById(ViewIds.ocrValue12Input)
            )
            applyNumericText(
                ocrResults?.get(13) ?: "",
                binding.root.findViewById(ViewIds.ocrValue13Input)
            )
            applyNumericText(
                ocrResults?.get(11) ?: "",
                binding.root.findViewById(ViewIds.transFatInput)
            )
            applyNumericText(
                ocrResults?.get(4) ?: "",
                binding.root.findViewById(ViewIds.ocrValue4Input)
            )
            applyNumericText(
                ocrResults?.get(5) ?: "",
                binding.root.findViewById(ViewIds.ocrValue5Input)
            )
            applyNumericText(
                ocrResults?.get(16) ?: "",
                binding.root.findViewById(ViewIds.ocrValue15Input)
            )
            applyNumericText(
                ocrResults?.get(9) ?: "",
                binding.root.findViewById(ViewIds.ocrValue9Input)
            )
            applyNumericText(
                ocrResults?.get(2) ?: "",
                binding.root.findViewById(ViewIds.carbohydrateInput)
            )
            applyNumericText(
                ocrResults?.get(8) ?: "",
                binding.root.findViewById(ViewIds.ocrValue8Input)
            )
            applyNumericText(
                ocrResults?.get(6) ?: "",
                binding.root.findViewById(ViewIds.ocrValue6Input)
            )
            applyNumericText(
                ocrResults?.get(17) ?: "",
                binding.root.findViewById(ViewIds.ocrValue17Input)
            )
            applyNumericText(
                ocrResults?.get(3) ?: "",
                binding.root.findViewById(ViewIds.ocrValue3Input)
            )
            applyNumericText(
                ocrResults?.get(16) ?: "",
                binding.root.findViewById(ViewIds.ocrValue16Input)
            )
            applyNumericText(
                ocrResults?.get(17) ?: "",
                binding.root.findViewById(ViewIds.secondOcrValue17Input)
            )
            applyNumericText(
                ocrResults?.get(18) ?: "",
                binding.root.findViewById(ViewIds.ocrValue18Input)
            )
            applyNumericText(
                ocrResults?.get(19) ?: "",
                binding.root.findViewById(ViewIds.ocrValue19Input)
            )
            applyNumericText(
                ocrResults?.get(20) ?: "",
                binding.root.findViewById(ViewIds.ocrValue20Input)
            )

        }

    }

    /**
     * Returns whether the typed carbohydrate amount differs from the entry's carbohydrate amount.
     */
    private suspend fun hasTotalCarbsChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // Without a carbohydrate input there is nothing to compare, so the amount counts as
        // unchanged.
        if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput) == null) {
            return false
        }

        val passedEntryAmountPerPortion = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput)
            .inputValueText.parseToDouble(requireContext()).toDouble()
        // With a portion amount of 2 and a typed value of 15.5, this gives 31.0. That is then
        // compared with the entry's carbs rounded to 3 places.
        val passedEntryPortionAmount = passedEntryCalculatedPortionAmount * passedEntryAmountPerPortion
        val passedEntryCarbsAmount = Utils.roundToPlaces(passedEntry.carbohydratePerEntry, 3)
        return passedEntryPortionAmount != passedEntryCarbsAmount
    }

    /**
     * Sets the input's text to the digits and dots of the given value.
     */
    private fun applyNumericText(nutritionValue: String, input: CustomNumericInputLayout?) {
        // Every character except ASCII digits and dots is removed, so text with no digits leaves
        // the input empty.
        input?.helper?.setText2("[^.0-9]".toRegex().replace(nutritionValue, ""))
    }

    /**
     * Returns whether the typed fat amount differs from the entry's fat amount.
     */
    private suspend fun hasTotalFatChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // Without a fat input the amount counts as unchanged.
        if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.fatInput) == null) {
            return false
        }

        val passedEntryAmountPerPortion = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.fatInput)
            .inputValueText.parseToDouble(requireContext()).toDouble()
        // With a portion amount of 1.5 and a typed value of 4, this gives 6.0. That is compared
        // with fatPerEntry rounded to 3 places.
        val passedEntryTotalFat = passedEntryCalculatedPortionAmount * passedEntryAmountPerPortion
        val currentFat = Utils.roundToPlaces(passedEntry.fatPerEntry, 3)
        return passedEntryTotalFat != currentFat
    }

    /**
     * Returns whether the typed trans fat amount differs from the entry's trans fat amount.
     */
    private suspend fun hasTransFatChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // Without a trans fat input the amount counts as unchanged.
        if (binding.root.findViewById<CustomNumericInputLayout>(ViewIds.transFatInput) == null) {
            return false
        }

        val passedEntryAmountPerPortion = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.transFatInput)
            .inputValueText.parseToDouble(requireContext()).toDouble()
        val passedEntryTotalTransFat =
            passedEntryCalculatedPortionAmount * passedEntryAmountPerPortion
        // This compares against the per-portion trans fat, rounded to 3 places, not a per-entry
        // total.
        val currentTrFat = Utils.roundToPlaces(passedEntry.transFatPerPortion, 3)
        return passedEntryTotalTransFat != currentTrFat
    }

    /**
     * Normalizes user typed decimal input into a parseable decimal format.
     */
    private fun normalizeDecimalInput(inputText: String): String {
        // A run of dots collapses to one, so "1..5" becomes "1.5". Dots that are separated stay,
        // so "1.2.3" is unchanged.
        val normalizedInputText = inputText.replace(Regex("\\.+"), ".")
        // A lone dot becomes "0". An empty string passes through unchanged.
        if (normalizedInputText == ".") {
            return "0"
        }
        // A leading dot gets a zero in front, so ".5" becomes "0.5".
        if (normalizedInputText.startsWith(".")) {
            return "0$normalizedInputText"
        }
        return normalizedInputText
    }

    /**
     * Builds the OCR related state of a nutrient input.
     */
    private fun buildNutrientInputState(
        nutrientName: NutritionFact,
        nutrientIndex: Int,
        nutrientInput: CustomNumericInputLayout?
    ): NutrientInputState {
        // A value of "unrecognized" still counts as processed but not as connected. A null value,
        // or a null list, makes both flags false.
        val isOcrProcessed =
            (changedValues?.get(nutrientIndex) != "not found") &&
                (changedValues?.get(nutrientIndex) != null)
        val isConnectedToOcr =
            (changedValues?.get(nutrientIndex) != "unrecognized") &&
                (changedValues?.get(nutrientIndex) != null) &&
                (changedValues?.get(nutrientIndex) != "not found")
        // An input is manual unless its flag is exactly true, so a null flag list marks every
        // nutrient as manual.
        val isManualInput = valueFlags?.get(nutrientIndex) != true
        // Compares the typed text with the OCR value reduced to digits and dots. A missing input
        // is never counted as changed. With a null value list, any present input counts as
        // changed.
        val hasChanged =
            nutrientInput?.inputValueText != changedValues?.get(nutrientIndex)?.replace(
                "[^.0-9]".toRegex(),
                ""
            ) && nutrientInput != null
        return NutrientInputState(
            nutrientName,
            isOcrProcessed,
            isConnectedToOcr,
            isManualInput,
            hasChanged
        )
    }

    interface EmptyMarker

    companion object {
        fun checkValueLists(valueListFor1Serving: List<NutritionFact>, valueListFor100gOr100ml: List<NutritionFact>) {}

        fun checkPerHundredValueLists(valueListFor1Serving: List<NutritionFact>, valueListFor100gOr100ml: List<NutritionFact>) {}

        private fun onCarbsRecalcClick(fragment: NewFoodEditFragment, v: View) {
            fragment.launch(block = setupListeners3Carbs(fragment))
            fragment.refreshValidation()
        }

        private fun onFatRecalcClick(fragment: NewFoodEditFragment, v: View) {
            fragment.launch(block = setupListeners4Fat(fragment))
            fragment.refreshValidation()
        }

        private fun onTransFatRecalcClick(fragment: NewFoodEditFragment, v: View) {
            fragment.launch(block = setupListeners5TransFat(fragment))
            fragment.refreshValidation()
        }

    }
}
