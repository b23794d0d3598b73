package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.parseAmount
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as ViewIds

/**
 * Fills the nutrition input fields from a Recipe's per-portion values and reads them back.
 * Double.MIN_VALUE stands for "no value" both in the Recipe fields and in what the getters return.
 */
class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {

    companion object {
        /**
         * Accepts lists of any element type and does nothing with them.
         */
        fun checkValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
            // No-op
        }

        fun checkConvertedValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
            // No-op
        }
    }

    interface Callback

    private fun initProtein(passedRecipe: Recipe) {
        // The sentinel check runs inside the coroutine, so nothing is written when the layout is
        // absent or the value is missing.
        launch {
            if (passedRecipe.proteinPerPortion != Double.MIN_VALUE) {
                val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.protein)
                if (layout != null) {
                    layout.inputValueText = Utils.formatAmount(requireContext(), passedRecipe.proteinPerPortion, 3)
                    layout.awaitReady()
                }
            }
        }
    }

    // Double.MIN_VALUE marks an empty input
    private suspend fun getSaltInputValue(): Double {
        val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.salt)
        return when {
            layout != null && !layout.inputValueText.isNullOrEmpty() -> {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.salt)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    private fun initSalt(passedRecipe: Recipe) {
        if (passedRecipe.saltPerPortion != Double.MIN_VALUE) {
            // Salt falls back to grams when the bundle gives no unit for it.
            val measure = viewModel.nutritionFactsBundle.getMeasure(NutritionFact.salt) ?: Measure.g
            launch {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.salt)?.inputValueText =
                    Utils.formatAmount(
                        requireContext(),
                        getSodiumPortionFor(measure, passedRecipe.sodiumPerPortion),
                        3
                    )
            }
            // The unit is set directly, not in a coroutine, so it does not wait on the launched
            // text update.
            binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.salt)?.selectedUnitMeasurement = measure
            launch {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.salt)?.awaitReady()
            }
        }
    }

    private suspend fun getPotassiumInputValue(): Double {
        val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassium)
        return when {
            // Emptiness is judged on the raw edit text rather than on inputValueText; a missing
            // layout makes the chain null, which counts as empty and yields Double.MIN_VALUE.
            !layout?.helper?.editText?.text.isNullOrEmpty() -> {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassium)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    private fun initPotassium(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        if (passedRecipe.potassiumPerPortion != Double.MIN_VALUE) {
            // Potassium falls back to milligrams when the bundle gives no unit for it.
            val measure = nutritionFactsBundle.getMeasure(NutritionFact.potassium) ?: Measure.mg
            launch {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassium)?.inputValueText =
                    Utils.formatAmount(
                        requireContext(),
                        getPortionAmountFor(
                            measure,
                            passedRecipe.potassiumPerPortion
                        ),
                        3
                    )
            }
            binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassium)?.selectedUnitMeasurement = measure
            launch {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.potassium)?.awaitReady()
            }
        }
    }

    private suspend fun getSatFatInputValue(): Double {
        val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.satFat)
        return when {
            // The second lookup below uses the same id, so it finds the same non-null layout.
            layout != null && !layout.inputValueText.isNullOrEmpty() -> {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.satFat)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    private fun initSatFat(passedRecipe: Recipe) {
        launch {
            if (passedRecipe.saturatedFatPerPortion != Double.MIN_VALUE) {
                val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.satFat)
                if (layout != null) {
                    layout.inputValueText = Utils.formatAmount(requireContext(), passedRecipe.saturatedFatPerPortion, 3)
                    layout.awaitReady()
                }
            }
        }
    }

    private fun initServingAmount(passedRecipe: Recipe, nutritionFactsBundle: NutritionFactsBundle) {
        // Double.MIN_VALUE is the smallest positive double, so it passes this check; the inner
        // test is what skips the "no value" marker, while zero and negative amounts are skipped
        // here.
        if (passedRecipe.servingAmount > 0) {
            if (passedRecipe.servingAmount != Double.MIN_VALUE) {
                launch {
                    val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.servingAmount)
                    if (layout != null) {
                        layout.inputValueText = Utils.formatAmount(requireContext(), passedRecipe.servingAmount, 3)
                        layout.awaitReady()
                    }
                }
            }
        }
    }

    private suspend fun getServingAmountInputValue(): Double {
        val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.servingAmount)
        return when {
            layout != null && !layout.inputValueText.isNullOrEmpty() -> {
                binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.servingAmount)
                    .inputValueText.parseAmount(requireContext())
            }
            else -> {
                Double.MIN_VALUE
            }
        }
    }

    private suspend fun getSaltValue(): Double {
        val layout = binding.nutritionFactsContainer.findViewById<CustomNumericInputLayout>(ViewIds.salt)
        // A missing salt layout has no unit, so it does not match grams and takes the conversion
        // path.
        if (layout?.selectedUnitMeasurement == Measure.g) {
            return getSaltInputValue()
        }
        // Any other unit is read as milligrams and converted to grams
        return Measure.convert(Measure.mg, getSaltInputValue(), Measure.g)
    }

}
