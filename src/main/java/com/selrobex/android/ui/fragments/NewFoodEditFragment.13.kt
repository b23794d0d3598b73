package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.toLocalizedDouble
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

class NewFoodEditFragment : AbstractPermissionsFragment(),
    ScreenEventListener {

    interface EmptyMarker
    companion object {

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<*>,
            valueListFor100gOr100ml: List<*>
        ) {
        }

        fun checkValueLists(
            valueListFor1Serving: List<*>,
            valueListFor100gOr100ml: List<*>
        ) {
        }
    }

    private fun initSodium(passedRecipe: Recipe) {
        // Double.MIN_VALUE (the smallest positive double) marks "no sodium value", so the input
        // and its unit are left untouched.
        if (passedRecipe.sodiumPerPortion == Double.MIN_VALUE) return
        // When the bundle has no unit for sodium, the recipe value is shown in mg.
        val selectedUnitMeasurement: Measure =
            viewModel.getNutritionFactsBundle().getMeasure(NutritionFact.sodium) ?: Measure.mg
        launch {
            // The displayed amount and the unit assigned below both come from
            // selectedUnitMeasurement, so the number and its unit agree.
            getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
                ?.inputValueText = Utils.getFetchAmountWithUnit(
                context = requireContext(),
                amount = convertToGrams(
                    selectedUnitMeasurement,
                    passedRecipe.sodiumPerPortion
                ),
                nutrientAmountRoundDigitCount = 3
            )
        }
        getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
            ?.selectedUnitMeasurement = selectedUnitMeasurement
        launch {
            getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
                ?.awaitLayout()
        }
    }

    private fun convertToMilligrams2(measure: Measure, defaultValue: Double): Double {
        // A value already in g is returned unchanged; any other measure is treated as g and
        // converted to mg, e.g. 0.5 becomes 500.
        return if (measure == Measure.g) defaultValue else Measure.convert(
            Measure.g, defaultValue, Measure.mg
        )
    }

    private fun initSugar(passedRecipe: Recipe) {
        launch(block = initSugarCoroutine(passedRecipe, this))
    }

    private suspend fun getSodiumValue(): Double {
        val sodiumUnit =
            getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)?.selectedUnitMeasurement
        // The total is returned in mg. Any unit other than mg, including a missing input view, is
        // treated as g, e.g. 2 g gives 2000 mg.
        return if (sodiumUnit == Measure.mg) getTotalSodiumFromInputs().toDouble()
        else Measure.convert(Measure.g, getTotalSodiumFromInputs().toDouble(), Measure.mg)
    }

    private fun initTransFat(passedRecipe: Recipe) {
        launch(block = initTransFatCoroutine(passedRecipe, this))
    }

    private fun convertToGrams(measure: Measure, defaultValue: Double): Double {
        // Recipe amounts are taken as mg. They are kept as is for an mg unit and otherwise
        // converted to g, e.g. 1500 becomes 1.5.
        return if (measure == Measure.mg) defaultValue else Measure.convert(
            Measure.mg, defaultValue, Measure.g
        )
    }

    private fun initVitD(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        if (passedRecipe.vitaminDPerPortion == Double.MIN_VALUE) return
        // When the bundle has no unit for vitamin D, the value is shown in mcg.
        val selectedUnitMeasurement: Measure = nutritionFactsBundle.getMeasure(NutritionFact.vitaminD) ?: Measure.mcg
        launch {
            getBinding().root.findViewById<CustomNumericInputLayout?>(ViewIds.vitaminDInput)
                ?.inputValueText = Utils.getFetchAmountWithUnit(
                context = requireContext(),
                amount = getValueInMeasure(selectedUnitMeasurement, passedRecipe.vitaminDPerPortion),
                nutrientAmountRoundDigitCount = 3
            )
        }
        getBinding().root.findViewById<CustomNumericInputLayout?>(ViewIds.vitaminDInput)
            ?.selectedUnitMeasurement = selectedUnitMeasurement
        launch {
            getBinding().root.findViewById<CustomNumericInputLayout?>(ViewIds.vitaminDInput)
                ?.awaitLayout()
        }
    }

    private suspend fun getTypedEnergy(): Double {
        return getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)
            .run {
                // The result is always in kcal and rounded to 3 places. Any unit other than kcal
                // is converted first.
                when {
                    selectedUnitMeasurement == Measure.kcal && inputValueText.isNotEmpty() -> {
                        Utils.roundToPlaces(inputValueText.toLocalizedDouble(requireContext()), 3)
                    }
                    inputValueText.isNotEmpty() -> {
                        Utils.roundToPlaces(
                            EnergyMeasure.convertToKcal(inputValueText.toLocalizedDouble(requireContext())),
                            3
                        )
                    }
                    else -> {
                        // Empty input yields the same "no value" sentinel that the init methods
                        // check for.
                        Double.MIN_VALUE
                    }
                }
            }
    }

    private fun initVitaminA(passedRecipe: Recipe) {
        launch(block = initVitaminACoroutine(passedRecipe, this))
    }

    private suspend fun getTypedFat(): Double {
        return getBinding().root.findViewById<CustomNumericInputLayout?>(ViewIds.fatInput)
            ?.run {
                // A missing view or null text gives the Double.MIN_VALUE sentinel instead of a
                // number.
                inputValueText?.toLocalizedDouble(requireContext()) ?: Double.MIN_VALUE
            } ?: Double.MIN_VALUE
    }

    private fun initVitaminC(passedRecipe: Recipe) {
        launch(block = initVitaminCCoroutine(passedRecipe, this))
    }
}
