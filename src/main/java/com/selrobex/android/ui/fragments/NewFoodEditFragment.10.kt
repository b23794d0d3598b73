package com.selrobex.android.ui.fragments

import android.view.View
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

class NewFoodEditFragment : AbstractPermissionsFragment(),
    ScreenEventListener {

    companion object {
        fun populateValueLists(
            valueListFor1Serving: List<*>,
            valueListFor100gOr100ml: List<*>
        ) {
        }

        fun populateExtraValueLists(
            valueListFor1Serving: List<*>,
            valueListFor100gOr100ml: List<*>
        ) {
        }
    }

    interface EmptyMarker

    private fun initCholesterol(passedRecipe: Recipe) {

        // Double.MIN_VALUE marks an unset value, so the input is left untouched; 0.0 is not the
        // marker, so a zero amount is still shown.
        if (passedRecipe.cholesterolPerPortion != Double.MIN_VALUE) {
            // Unlike calcium and energy, the unit comes from the view model's bundle, not from a
            // parameter, and falls back to mg when the bundle has none.
            val preferredUnit =
                viewModel.nutritionFactsBundle.getMeasure(NutritionFact.cholesterol) ?: Measure.mg
            launch {
                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)
                    ?.let {
                        // Convert value to the preferred unit and set it
                        val value = convertToMilligrams(preferredUnit, passedRecipe.cholesterolPerPortion)
                        val drawableText = Utils.fetchAmountWithUnit(requireContext(), value, 3)
                        it.setInputValueText(drawableText)
                    }
            }

            val input = binding.b.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)
            // The unit is applied right away, outside the coroutines that set the text and
            // refresh.
            input?.setSelectedUnitMeasurement(preferredUnit)

            launch {
                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput)?.refresh()
            }
        }
    }

    private fun initCarbs(passedRecipe: Recipe) {

        launch {
            applyCarbs(passedRecipe)
        }

    }

    /**
     * Updates the recipe's portions with the entered serving amount.
     * @param amount the new amount
     */
    private fun updateRecipePortionsServingAmount(amount: String) {
        // Null portions are treated as empty, and with no portions the entered amount is dropped.
        val oldPortions = viewModel.recipe.portions ?: emptyList()

        if (oldPortions.isNotEmpty()) {
            launch {
                applyServingAmountToPortions(amount, oldPortions)
            }

        }
    }

    private fun convertToKilocalories(
        fromUnit: Measure,
        value: Double
    ): Double {
        // A kcal value passes through unchanged; any other unit goes through a kcal/kj conversion
        // rounded to 0 decimals, so 418.4 becomes 418.
        return when (fromUnit) {
            Measure.kcal -> value
            else -> Utils.roundTo(
                Measure.convert(
                    Measure.kcal,
                    value,
                    Measure.kj
                ), 0
            )
        }
    }

    private fun convertToMicrograms(
        fromUnit: Measure,
        value: Double
    ): Double {
        return when (fromUnit) {
            Measure.mg -> value
            else -> Measure.convert(Measure.mg, value, Measure.mcg)
        }
    }

    private fun convertToMilligrams(
        fromUnit: Measure,
        value: Double
    ): Double {
        // An mg value passes through unchanged; every other unit goes through a mg/g conversion.
        return when (fromUnit) {
            Measure.mg -> value
            else -> Measure.convert(Measure.mg, value, Measure.g)
        }
    }

    private fun initCalcium(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {

        if (passedRecipe.calciumPerPortion != Double.MIN_VALUE) {

            val preferredUnit = nutritionFactsBundle.getMeasure(NutritionFact.calciumMg) ?: Measure.mg

            launch {
                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)
                    ?.let {
                        // Convert value to the preferred unit and set it
                        val value = getNutrientValueForMeasure(
                            preferredUnit,
                            passedRecipe.calciumPerPortion
                        )
                        val drawableText = Utils.fetchAmountWithUnit(requireContext(), value, 3)
                        it.setInputValueText(drawableText)
                    }
            }

            val input =
                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)
            input?.setSelectedUnitMeasurement(preferredUnit)

            launch {
                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)
                    ?.refresh()
            }
        }

    }

    private fun initEnergy(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {

        // Text, unit and refresh run in this one coroutine, so the unit is set only after the
        // converted text.
        if (passedRecipe.energyPerPortion != Double.MIN_VALUE) {
            launch {
                val preferredUnit = getEnergyMeasure(nutritionFactsBundle)

                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)
                    ?.let {
                        // Convert value to the preferred unit and set it
                        val value = convertToKilocalories(preferredUnit, passedRecipe.energyPerPortion)
                        val drawableText = Utils.fetchAmountWithUnit(requireContext(), value, 3)
                        it.setInputValueText(drawableText)
                    }

                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)
                    ?.setSelectedUnitMeasurement(preferredUnit)

                binding.b.findViewById<CustomNumericInputLayout>(ViewIds.energyInput)?.refresh()
            }
        }
    }

    /**
     * Each init checks its own recipe value and skips its input when that value is unset.
     */
    private fun initNutritionInputs(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        initServingSize(passedRecipe, nutritionFactsBundle)
        initFoodName(passedRecipe)
        initEnergy(passedRecipe, nutritionFactsBundle)
        initFat(passedRecipe)
        initSatFat(passedRecipe)
        initTransFat(passedRecipe)
        initPolyunsatFat(passedRecipe)
        initMonosatFat(passedRecipe)
        initCholesterol(passedRecipe)
        initSodium(passedRecipe)
        initSalt(passedRecipe)
        initCarbs(passedRecipe)
        initSugar(passedRecipe)
        initAddedSugars(passedRecipe)
        initFiber(passedRecipe)
        initProtein(passedRecipe)
        initVitaminD(passedRecipe, nutritionFactsBundle)
        initCalcium(passedRecipe, nutritionFactsBundle)
        initIron(passedRecipe, nutritionFactsBundle)
        initPotassium(passedRecipe, nutritionFactsBundle)
        initVitaminA(passedRecipe)
        initVitaminC(passedRecipe)
    }

    private fun onNutritionFactUnitClick(input: CustomNumericInputLayout, view: View) {

        launch {
            input.refresh()
        }

        // The unit is read from the serving size input, not the clicked one, and that input must
        // exist because the lookup has no null check.
        val selectedUnitMeasurement =
            binding.b.findViewById<CustomNumericInputLayout>(ViewIds.servingSizeInput)
                .selectedUnitMeasurement

        // With no unit selected, the recipe keeps its serving size unit.
        selectedUnitMeasurement?.let {

            // Update the recipe with current selected unit
            viewModel.recipe
                .setServingSizeUnit(selectedUnitMeasurement.toShortString(requireContext()))
        }

        // Validation reruns whether or not the unit changed.
        refreshValidation()
    }

    private suspend fun getIronValue(): Double {
        val preferredUnit =
            binding.b.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)?.selectedUnitMeasurement
        // Any unit other than mg, including none, is converted through the mcg/mg conversion.
        return if (preferredUnit == Measure.mg) {
            readIronInputAmount()
        } else {
            Measure.convert(
                Measure.mcg,
                readIronInputAmount(),
                Measure.mg
            )
        }
    }

}
