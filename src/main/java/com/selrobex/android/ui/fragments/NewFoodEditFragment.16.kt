package com.selrobex.android.ui.fragments

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.parseInputValue
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.customviews.InputState
import com.selrobex.android.util.Utils
import java.util.ArrayList
import kotlinx.coroutines.launch

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {

    private var changedValues: ArrayList<Any?>? = null

    private var itemList: ArrayList<Any?>? = null

    companion object ValueListValidator {
        fun checkValueLists(valueListFor1Serving: List<Boolean?>, valueListFor100gOr100ml: List<Boolean?>) {}
        fun checkPerHundredValueLists(valueListFor1Serving: List<Boolean?>, valueListFor100gOr100ml: List<Boolean?>): Unit {}
    }

    /**
     * Default-state check for one input. expectedText is the prefilled value, and disabled
     * switches off the "still untouched" answer.
     */
    inner class InputValidationState(
        private val allowEmpty: Boolean,
        private val expectedText: String?,
        private val disabled: Boolean
    ) : InputState {
        /**
         * Sticky: once any text has differed from expectedText it stays true, even if the user
         * types the original value back.
         */
        private var changed = false

        /**
         * Also refreshes the submit button on every check. Returns true only for empty text or
         * null, and only when allowEmpty is set.
         */
        override fun checkRequired(s: String?): Boolean {
            refreshValidation()
            return if (s != null) {
                s.length == 0 && allowEmpty
            } else allowEmpty
        }

        override fun isTooLong(s: String?): Boolean = false

        override fun isTooShort(s: String?): Boolean = false

        /**
         * True only while the check is enabled and the text has never left expectedText.
         */
        override fun isChanged(s: String?): Boolean {
            if (s != expectedText) {
                changed = true
            }
            return !disabled && !changed
        }
    }

    interface Listener

    /**
     * Returns false when the added-sugars input is absent. The entered per-unit value is scaled by
     * the portion amount, e.g. 1.5 × 2 = 3.0, and compared exactly with the stored amount after
     * Utils.roundToPlaces(…, 3). The scaled value itself is not rounded.
     */
    private suspend fun hasAddedSugarChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        if (binding.inputsContainer.findViewById<View>(ViewIds.addedSugarsInput) == null) {
            return false
        }
        val inputValueText = binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.addedSugarsInput)!!.inputValueText
        val valueInBigDecimalForm = parseInputValue(inputValueText, requireContext())
        val newVal = passedEntryCalculatedPortionAmount * valueInBigDecimalForm.toDouble()
        return newVal != Utils.roundToPlaces(passedEntry.addedSugars, 3)
    }

    /**
     * servingSize is omitted when its input is absent. metricServingSize falls back to "100", so
     * receivers always get that extra. Absent nutrient inputs reach putInputValue as null.
     */
    private fun putNutritionExtras(intent: Intent) {
        if (binding.inputsContainer.findViewById<View>(ViewIds.servingSizeInput) != null) {
            intent.putExtra("servingSize", binding.inputsContainer.findViewById<CustomTextInputLayout>(ViewIds.servingSizeInput)!!.inputValueText)
        }
        val metricServingSize = if (binding.inputsContainer.findViewById<View>(ViewIds.metricServingSizeInput) != null) {
            normalizeDecimalInput(binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.metricServingSizeInput)!!.inputValueText)
        } else {
            "100"
        }
        intent.putExtra("metricServingSize", metricServingSize)
        putInputValue(intent, NutritionFact.calories, binding.inputsContainer.findViewById(ViewIds.energyInput))
        putInputValue(intent, NutritionFact.totalFat, binding.inputsContainer.findViewById(ViewIds.totalFatInput))
        putInputValue(intent, NutritionFact.saturatedFat, binding.inputsContainer.findViewById(ViewIds.saturatedFatInput))
        putInputValue(intent, NutritionFact.polyunsaturatedFat, binding.inputsContainer.findViewById(ViewIds.polyunsaturatedFatInput))
        putInputValue(intent, NutritionFact.monounsaturatedFat, binding.inputsContainer.findViewById(ViewIds.monounsaturatedFatInput))
        putInputValue(intent, NutritionFact.transFat, binding.inputsContainer.findViewById(ViewIds.transFatInput))
        putInputValue(intent, NutritionFact.cholesterol, binding.inputsContainer.findViewById(ViewIds.cholesterolInput))
        putInputValue(intent, NutritionFact.sodium, binding.inputsContainer.findViewById(ViewIds.sodiumInput))
        putInputValue(intent, NutritionFact.salt, binding.inputsContainer.findViewById(ViewIds.saltInput))
        putInputValue(intent, NutritionFact.potassium, binding.inputsContainer.findViewById(ViewIds.potassiumInput))
        putInputValue(intent, NutritionFact.carbohydrate, binding.inputsContainer.findViewById(ViewIds.carbohydrateInput))
        putInputValue(intent, NutritionFact.fiber, binding.inputsContainer.findViewById(ViewIds.fiberInput))
        putInputValue(intent, NutritionFact.sugar, binding.inputsContainer.findViewById(ViewIds.sugarInput))
        putInputValue(intent, NutritionFact.addedSugars, binding.inputsContainer.findViewById(ViewIds.addedSugarsInput))
        putInputValue(intent, NutritionFact.protein, binding.inputsContainer.findViewById(ViewIds.proteinInput))
        putInputValue(intent, NutritionFact.vitaminAMcg, binding.inputsContainer.findViewById(ViewIds.vitaminAInput))
        putInputValue(intent, NutritionFact.vitaminCMg, binding.inputsContainer.findViewById(ViewIds.vitaminCInput))
        putInputValue(intent, NutritionFact.vitaminD, binding.inputsContainer.findViewById(ViewIds.vitaminDInput))
        putInputValue(intent, NutritionFact.calciumMg, binding.inputsContainer.findViewById(ViewIds.calciumInput))
        putInputValue(intent, NutritionFact.ironMg, binding.inputsContainer.findViewById(ViewIds.ironInput))
    }

    override fun setupAdditionalInput() {}

    override fun setupVitaminA() {
        val nullableView = binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput) ?: return
        // changedValues and itemList are read by fixed position (16 here). get throws if a list is
        // shorter. Everything but digits and dots is stripped, so "12.5 mcg" becomes "12.5".
        val newText = (changedValues?.get(16) as String?)?.replace("[^.0-9]".toRegex(), "")
        // A missing list or null entry counts as true.
        val currentState = itemList?.get(16) as Boolean? ?: true
        // Values the label scan could not recognize are not treated as untouched defaults
        val isDefaultCheckDisabled = currentState && (changedValues?.get(16) as String?) != "unrecognized"
        setupNutritionFactComponent(
            nullableView,
            InputValidationState(false, newText, isDefaultCheckDisabled),
            NutritionFact.vitaminAMcg
        )
        binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)?.helper
            ?.setFocusedFooterText("\n\n${getString(StringResources.inputFooterNote)}")
        binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)!!.setShouldShowConversionFooterText(true)
        launch {
            val view = binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)!!
            view.awaitReady()
        }
    }

    /**
     * Submit is enabled when required inputs are present, and, once confirmed, only if value lists
     * exist too. The text colour follows the same result.
     */
    fun refreshValidation() {
        val r = hasRequiredInputs() && (!isConfirmed() || hasValueLists())
        binding.submitButton.setEnabled(r)
        if (r) {
            binding.submitButton.setTextColor(ContextCompat.getColor(requireContext(), AppColors.enabledActionText))
            return
        }
        binding.submitButton.setTextColor(ContextCompat.getColor(requireContext(), AppColors.disabledActionText))
    }

    override fun setupCalcium() {
        val nullableView = binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput) ?: return
        // Same layout as vitamin A, read from position 19.
        val newText = (changedValues?.get(19) as String?)?.replace("[^.0-9]".toRegex(), "")
        val currentState = itemList?.get(19) as Boolean? ?: true
        // Values the label scan could not recognize are not treated as untouched defaults
        val isDefaultCheckDisabled = currentState && (changedValues?.get(19) as String?) != "unrecognized"
        setupNutritionFactComponent(
            nullableView,
            InputValidationState(false, newText, isDefaultCheckDisabled),
            NutritionFact.calciumMg
        )
        binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.helper
            ?.setFocusedFooterText("\n\n${getString(StringResources.inputFooterNote)}")
        binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)!!.setShouldShowConversionFooterText(true)
        launch {
            val view = binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)!!
            view.awaitReady()
        }
    }

    override fun setupEnergyInput() {
        // Runs in a coroutine, so the energy input is configured after this method returns. Every
        // step is skipped if the input is absent.
        launch {
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.let {
                // Energy data sits at position 7 of both lists.
                val nullableCurrentValue = changedValues?.get(7) as String?
                val newText = nullableCurrentValue?.replace("[^.0-9]".toRegex(), "")
                val nullableCurrentState = itemList?.get(7) as Boolean?
                val currentState = nullableCurrentState ?: true
                // Unlike the nutrient inputs, energy allows empty text, and its state from
                // itemList disables the default check directly, with no "unrecognized" exception.
                it.setDefaultStateCheck(InputValidationState(true, newText, currentState))
            }
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.helper
                ?.setFocusedFooterText("\n\n${getString(StringResources.inputFooterNote)}")
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.setUnitMeasurements(
                NutritionFact.calories,
                NutritionFact.calories.getUnitMeasurements(requireContext())
            )
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.setSelectedUnitMeasurement(
                applyNutritionFacts(
                    viewModel.nutritionFactsBundle()
                )
            )
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.setShouldShowConversionFooterText(true)
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.helper?.setHintEnabled(true)
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.initWithContext(
                requireContext()
            )
            binding.inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.awaitReady()
        }
    }
}
