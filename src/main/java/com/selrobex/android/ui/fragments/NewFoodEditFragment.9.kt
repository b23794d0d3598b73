package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.View
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitMeasurement
import com.selrobex.android.cores.core_common_utils.utils.parseLocalizedDouble
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.InputState
import com.selrobex.android.util.Utils
import databinding.NewFoodEditBinding
import kotlinx.coroutines.launch

// This is one section of the fragment class. It covers the vitamin change checks, the
// calcium and cholesterol value getters, the nutrition fact component setup and the related helpers.
// Members used here but declared in other sections:
//   private fun hasMultipleUnits(unitMeasurements: Array<UnitMeasurement>): Boolean
//   private fun createSingleItemChooser(input: CustomNumericInputLayout, unitMeasurements: Array<UnitMeasurement>, arguments: Bundle): ChooserDialog
//   private fun onSingleUnitClicked(input: CustomNumericInputLayout, view: View)
//   private suspend fun readCalciumInputAmount(): Double
//   private suspend fun readCholesterolInputAmount(): Double
//   private suspend fun getVitaminDValue(): Double
//   private fun putUnitMeasurementChoices(arguments: Bundle, unitMeasurements: Array<UnitMeasurement>)
//   fun Utils.roundToPlaces(value: Double, places: Int): Double
class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {

    /**
     * The private constructor blocks creating instances from outside this class.
     */
    class ValueListValidator private constructor() {
        fun checkValueLists(
            valueListFor1Serving: List<*>,
            valueListFor100gOr100ml: List<*>
        ) {
        }

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<*>,
            valueListFor100gOr100ml: List<*>
        ) {
        }
    }

    interface EmptyMarker

    private var binding: NewFoodEditBinding? = null

    private suspend fun hasVitaminAChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // A form without a vitamin A input reports no change instead of failing on the typed
        // lookup below.
        if (getBinding().inputsContainer.findViewById<View>(ViewIds.vitaminAInput) == null) return false
        val input = getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)
        // The typed value is per portion unit, so it is scaled by the portion amount. For example,
        // an input of 1.5 with a portion amount of 2 gives 3.0.
        val vitaminAFromInput = passedEntryCalculatedPortionAmount * input.inputValueText.parseLocalizedDouble(requireContext())
        // The stored value is rounded to three places before comparing, so 0.12345 becomes 0.123.
        val vitaminAFromEntry = Utils.roundToPlaces(passedEntry.vitaminAPerPortion, 3)
        return vitaminAFromInput != vitaminAFromEntry
    }

    private suspend fun hasVitaminCChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // A form without a vitamin C input reports no change.
        if (getBinding().inputsContainer.findViewById<View>(ViewIds.vitaminCInput) == null) return false
        val input = getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.vitaminCInput)
        val vitaminCFromInput = passedEntryCalculatedPortionAmount * input.inputValueText.parseLocalizedDouble(requireContext())
        val vitaminCFromEntry = Utils.roundToPlaces(passedEntry.vitaminCPerPortion, 3)
        return vitaminCFromInput != vitaminCFromEntry
    }

    private fun getBinding(): NewFoodEditBinding {
        // This throws a NullPointerException while binding is null, so callers may only run while
        // the binding is set.
        return binding!!
    }

    private fun setupNutritionFactComponent(
        input: CustomNumericInputLayout,
        inputState: InputState? = null,
        nutritionFact: NutritionFact
    ) {

        val chooserArguments = Bundle()
        var typedUnitMeasurements: Array<UnitMeasurement> = arrayOf()
        launch {
            val units = nutritionFact.units(requireContext(), this@NewFoodEditFragment).toTypedArray()
            typedUnitMeasurements = units
        }
        if (hasMultipleUnits(typedUnitMeasurements)) {
            putUnitMeasurementChoices(chooserArguments, typedUnitMeasurements)
            val multiItemChooser = createSingleItemChooser(
                input,
                typedUnitMeasurements,
                chooserArguments
            )
            input.setUnitClickListener(View.OnClickListener {
                multiItemChooser.D5(R2(), "ChooserType1")
            })
        } else {
            input.setUnitClickListener(View.OnClickListener { view ->
                onSingleUnitClicked(input, view)
            })
        }
        // A null state leaves the input's default state check untouched.
        inputState?.let {
            input.setDefaultStateCheck(it)
        }
        input.helper.setInputEnabled(true)
        input.initialize(requireContext())
        // Validation runs in its own coroutine, so this setup returns without waiting for it.
        launch {
            performRecipeValidation()
        }
    }

    private suspend fun getCalciumValue(): Double {
        // Any unit other than mg, including a missing calcium input that leaves the unit null,
        // goes through Measure.convert with Measure.mcg as the source unit and Measure.mg as the
        // target.
        val calciumUnit = getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)?.selectedUnitMeasurement
        return if (calciumUnit == Measure.mg) readCalciumInputAmount() else Measure.convert(Measure.mcg, readCalciumInputAmount(), Measure.mg)
    }

    private suspend fun hasVitaminDChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // A form without a vitamin D input reports no change. When the input exists, its amount
        // comes from getVitaminDValue rather than from the raw input text.
        if (getBinding().inputsContainer.findViewById<View>(ViewIds.vitaminDInput) == null) return false
        val vitaminDFromInput = passedEntryCalculatedPortionAmount * getVitaminDValue()
        val vitaminDFromEntry = Utils.roundToPlaces(passedEntry.vitaminDPerPortion, 3)
        return vitaminDFromInput != vitaminDFromEntry
    }

    private fun normalizeToMg(measure: Measure, defaultValue: Double): Double {
        return if (measure == Measure.mg) defaultValue else Measure.convert(Measure.mg, defaultValue, Measure.mcg)
    }

    private fun initAddedSugars(passedRecipe: Recipe) {
        launch {
        }
    }

    private suspend fun getCholesterolValue(): Double {
        // Any unit other than mg, including a missing cholesterol input, goes through
        // Measure.convert with Measure.g as the source unit and Measure.mg as the target.
        val cholesterolUnit = getBinding().inputsContainer.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)?.selectedUnitMeasurement
        return if (cholesterolUnit == Measure.mg) readCholesterolInputAmount() else Measure.convert(Measure.g, readCholesterolInputAmount(), Measure.mg)
    }

}
