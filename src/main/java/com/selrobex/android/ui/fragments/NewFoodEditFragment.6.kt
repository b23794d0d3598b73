package com.selrobex.android.ui.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitMeasurement
import com.selrobex.android.cores.core_common_utils.utils.parseInputNumber
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

class NewFoodEditFragment: AbstractPermissionsFragment(), ScreenEventListener {
    private var valueFlags: ArrayList<HashMap<String, Boolean>> = arrayListOf()

    companion object {
        fun checkPerHundredValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) { }
        fun checkValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) { }
    }

    /**
     * Compares the protein input, scaled by the portion amount, with the stored per-entry protein
     * after roundToPlaces to 3 places. Only the stored side is rounded. For example, portion 2.0
     * and input "1.5" give 3.0.
     */
    private suspend fun hasProteinChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        // A form without a protein row never counts as changed. This check also guards the
        // non-null findViewById on the next line.
        if (getBinding().inputsContainer.findViewById<View>(ViewIds.proteinPerServing) == null) {
            return false
        }
        val input = getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.proteinPerServing).inputValueText
        val context = requireContext()
        val parsedInput = input.parseInputNumber(context)
        val current = passedEntryCalculatedPortionAmount * parsedInput
        return current != Utils.roundToPlaces(passedEntry.proteinPerEntry, 3)
    }

    private fun fetchChosenCalciumUnits(): Measure {
        // Measure.mg is the default until a stored choice is assigned to result.
        var result: Measure = Measure.mg

        // the stored choice is only a fallback for the unit currently selected in the input
        launch {
             result = loadChosenCalciumUnits()
        }

        val calciumInput: CustomNumericInputLayout = getBinding().inputsContainer.findViewById(ViewIds.calciumPerServing)
        val chosenUnit = calciumInput.selectedUnitMeasurement
        // A selected unit that is not a Measure falls back to result.
        return if (chosenUnit is Measure) chosenUnit else result
    }

    /**
     * Same comparison as for protein, but the per-serving value comes from getSaltValue rather
     * than from parsing the input text here.
     */
    private suspend fun hasSaltChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        // Returns false when the layout has no salt row, before getSaltValue is reached.
        if (getBinding().inputsContainer.findViewById<View>(ViewIds.saltPerServing) == null) {
            return false
        }
        val saltValue = getSaltValue()
        val current = passedEntryCalculatedPortionAmount * saltValue
        return current != Utils.roundToPlaces(passedEntry.saltPerEntry, 3)
    }

    /**
     * Every lookup uses ?. so rows missing from the current layout are skipped rather than
     * throwing. The actionButton is the only view assumed to be present.
     */
    private fun setupListeners() {
        getBinding().inputsContainer.findViewById<LinearLayout>(ViewIds.expandableRow)?.setOnClickListener { onExpandableRowClicked() }
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyPerServing)?.setOnUnitsClickListener { onEnergyUnitClicked() }
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.carbsPerServing)?.setOnUnitsClickListener { onCarbsUnitClicked() }
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.fatPerServing)?.setOnUnitsClickListener { onFatUnitClicked() }
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.transFatPerServing)?.setOnUnitsClickListener { onTransFatUnitClicked() }
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.saltPerServing)?.setOnUnitsClickListener { onSaltUnitClicked() }
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.calciumPerServing)?.setOnUnitsClickListener { onCalciumUnitClicked() }
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.ironPerServing)?.setOnUnitsClickListener { onIronUnitClicked() }
        // The potassium unit picker is attached to the potassiumPer100 input. The text watchers
        // below cover both potassiumPer100 and potassiumPerServing.
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassiumPer100)?.setOnUnitsClickListener { onPotassiumUnitClicked() }
        getBinding().actionButton.setOnClickListener { onActionButtonClicked() }

        // any edit in one of the inputs re-runs the validation
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                refreshValidation()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        // The watcher goes on the inner EditText with id inputEditText, not on the layout wrapper.
        // The serving description is the only text, not numeric, field in the list.
        getBinding().inputsContainer.findViewById<CustomTextInputLayout>(ViewIds.servingDescriptionInput)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.carbsPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.fatPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.transFatPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.saltPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.calciumPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.ironPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassiumPer100)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.polyunsaturatedFatPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.sodiumPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminCPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.fiberPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminDPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.sugarPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.addedSugarsPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.proteinPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassiumPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
        getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.monounsaturatedFatPerServing)?.findViewById<EditText>(ViewIds.inputEditText)?.addTextChangedListener(textWatcher)
    }

    /**
     * The unit is matched by its short display string, not by identity. Anything whose string
     * differs from kJ's, including no selection (null), maps to kcal.
     */
    private fun fetchChosenEnergyUnits(): Measure {
        val kj = Measure.kj
        val kjShortString = kj.toShortString(requireContext())
        val chosenUnit: UnitMeasurement? = getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyPerServing).selectedUnitMeasurement
        val chosenShortString = chosenUnit?.toShortString(requireContext())
        return if (kjShortString == chosenShortString) kj else Measure.kcal
    }

    /**
     * Two empty strings count as the same value. One empty and one non-empty count as different. A
     * NumberFormatException leaves the result false.
     */
    private fun hasSameValue(inputValue: String, realValue: String): Boolean {
        var sameValue = false
        if (inputValue.isNotEmpty() && realValue.isNotEmpty()) {
            try {
                var inputValueParsed = 0.0
                var realValueParsed = 0.0
                launch {
                    inputValueParsed = inputValue.parseInputNumber(requireContext())
                    realValueParsed = realValue.parseInputNumber(requireContext())
                }
                sameValue = inputValueParsed == realValueParsed
            } catch (e: NumberFormatException) {
                // do nothing
            }
        } else if (inputValue.isEmpty() && realValue.isEmpty()) {
            sameValue = true
        }
        return sameValue
    }

    /**
     * refreshValidation runs as soon as the launch returns, not after calciumUnitSelected
     * completes.
     */
    private fun onCalciumUnitClicked() {
        launch { calciumUnitSelected() }
        refreshValidation()
    }

    private fun fetchChosenIronUnits(): Measure {
        // Measure.mg is the default until a stored choice is assigned to result.
        var result: Measure = Measure.mg

        // the stored choice is only a fallback for the unit currently selected in the input
        launch {
             result = loadChosenIronUnits()
        }

        val ironInput: CustomNumericInputLayout = getBinding().inputsContainer.findViewById(ViewIds.ironPerServing)
        val chosenUnit = ironInput.selectedUnitMeasurement
        // A selected unit that is not a Measure falls back to result.
        return if (chosenUnit is Measure) chosenUnit else result
    }

    /**
     * The stored side here is saturatedFatPerPortion, not a per-entry field. Portion 0.5 and input
     * "4" give 2.0, which is compared with that value rounded to 3 places.
     */
    private suspend fun hasSatFatChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        if (getBinding().inputsContainer.findViewById<View>(ViewIds.saturatedFatPerServing) == null) {
            return false
        }
        val input = getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatPerServing).inputValueText
        val context = requireContext()
        val parsedInput = input.parseInputNumber(context)
        val current = passedEntryCalculatedPortionAmount * parsedInput
        return current != Utils.roundToPlaces(passedEntry.saturatedFatPerPortion, 3)
    }

    interface EmptyMarker
}
