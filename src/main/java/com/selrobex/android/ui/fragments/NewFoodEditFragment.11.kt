package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.toDoubleValue
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener
{

    interface EmptyMarker

    companion object
    {
        fun checkValueLists(
            valueListFor1Serving: List<NutritionFact?>,
            valueListFor100gOr100ml: List<NutritionFact?>
        )
        {
        }

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<Measure?>,
            valueListFor100gOr100ml: List<Measure?>
        )
        {
        }
    }

    // A calories unit stored in the bundle overrides the user's kJ/kcal preference.
    private suspend fun getPassedEnergyUnit(nutritionFactsBundle: NutritionFactsBundle): Measure =
        nutritionFactsBundle.measureFor(NutritionFact.calories)
            ?: if (coreDataStore.isEnergyUnitKj(requireContext())) Measure.kj
            else Measure.kcal


    private fun initFat(passedRecipe: Recipe) {
        launch {
            initFatBlock(passedRecipe)
        }
    }

    private fun initFiber(passedRecipe: Recipe) {
        launch {
            initFiberBlock(passedRecipe)
        }
    }

    // Zero or negative fiber shows as an empty field rather than "0".
    private fun getFiberText(recipe: Recipe): String =
        if (recipe.fiber > 0) recipe.fiber.toString()
        else ""


    private fun initFoodDescription(passedRecipe: Recipe) {
        launch {
            initFoodDescriptionBlock(passedRecipe)
        }
    }

    private fun initIron(
        passedRecipe: Recipe,
        nutritionFactsBundle: NutritionFactsBundle
    ) {
        // Double.MIN_VALUE marks an iron amount that was never set, so the field keeps its default
        // text and unit.
        if(passedRecipe.ironPerPortion == Double.MIN_VALUE) return
        // A unit carried in the bundle wins. Without one, the amount is shown in milligrams.
        val ftPerPortionUnit = nutritionFactsBundle.measureFor(NutritionFact.ironMg) ?: Measure.mg
        launch {
            val ironInputView = getBinding().root.findViewById<CustomNumericInputLayout>(
                ViewIds.ironInput
            )
            ironInputView?.apply {
                inputValueText = Utils.fetchAmountWithUnit(requireContext(), convertToMilligrams(ftPerPortionUnit, passedRecipe.ironPerPortion), 3)
            }
        }
        // The unit is assigned directly, outside the launched blocks, and the refresh is launched
        // after the text is queued.
        getBinding().root.findViewById<CustomNumericInputLayout>(
            ViewIds.ironInput
        )?.apply {
            selectedUnitMeasurement = ftPerPortionUnit
        }
        launch {
            getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.refresh()
        }
    }

    // The result is always in milligrams. When the field's unit is not mg, the other unit is mcg
    // for metric users and g otherwise.
    private suspend fun getPotassiumValue() : Double {
        return if (coreDataStore.isMetricUnit(requireContext()))
            if (getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.selectedUnitMeasurement == Measure.mg)
                getPotassiumInputValue()
            else
                Measure.convert(Measure.mcg, getPotassiumInputValue(), Measure.mg)
        else
            if (getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)?.selectedUnitMeasurement == Measure.mg)
                getPotassiumInputValue()
            else
                Measure.convert(Measure.g, getPotassiumInputValue(), Measure.mg)
    }

    // Gives Double.MIN_VALUE, the "no value" marker, when the view is missing or its text is null
    // or empty.
    private suspend fun readFirstNutrientInputAmount(): Double =
        getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.firstNutrientInput)?.run {
            if (inputValueText?.isNotEmpty() == true) {
                getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.firstNutrientInput).inputValueText?.let { r ->
                    r.toDoubleValue(
                        requireContext()
                    )
                } ?: Double.MIN_VALUE
            } else Double.MIN_VALUE
        } ?: Double.MIN_VALUE

    private fun initMonosatFat(passedRecipe: Recipe) {
        launch {
            initMonosatFatBlock(passedRecipe)
        }
    }

    private suspend fun readSecondNutrientInputAmount(): Double =
        getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.secondNutrientInput)?.run {
            if (inputValueText?.isNotEmpty() == true) {
                getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.secondNutrientInput).inputValueText?.let { r ->
                    r.toDoubleValue(
                        requireContext()
                    )
                } ?: Double.MIN_VALUE
            } else Double.MIN_VALUE
        } ?: Double.MIN_VALUE

    private fun initPolyunsatFat(passedRecipe: Recipe) {
        launch {
            initPolyunsatFatBlock(passedRecipe)
        }
    }

    // Uses the same Double.MIN_VALUE "no value" rule as the other input readers.
    private suspend fun readIronInputAmount(): Double =
        getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.run {
            if (inputValueText?.isNotEmpty() == true) {
                getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.ironInput).inputValueText?.let { r ->
                    r.toDoubleValue(
                        requireContext()
                    )
                } ?: Double.MIN_VALUE
            } else Double.MIN_VALUE
        } ?: Double.MIN_VALUE

    // Converts an amount given in milligrams into the given unit.
    private fun convertToMilligrams(
        ironUnit: Measure,
        amount: Double
    ) = when (ironUnit) {
        // Any unit other than mg or g is treated as mcg.
        Measure.mg -> amount
        Measure.g -> Measure.convert(Measure.mg, amount, Measure.g)
        else -> {
            Measure.convert(Measure.mg, amount, Measure.mcg)
        }
    }

}
