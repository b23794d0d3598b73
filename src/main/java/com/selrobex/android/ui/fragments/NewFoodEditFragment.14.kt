package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitMeasurement
import com.selrobex.android.cores.core_common_utils.utils.toDoubleLocalized
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.dialogs.MultiItemChooserItem
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import kotlinx.coroutines.launch

class NewFoodEditFragment :
    AbstractPermissionsFragment(),
    ScreenEventListener {

    //region Classes
    interface EmptyMarker

    companion object ValueListValidator {
        fun checkValueLists(
            valueListFor1Serving: List<EmptyMarker?>,
            valueListFor100gOr100ml: List<EmptyMarker?>
        ) {
        }

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<EmptyMarker?>,
            valueListFor100gOr100ml: List<EmptyMarker?>
        ) {
        }
    }
    //endregion

    private suspend fun getTypedSaturatedFat(): Double {
        // When the field or its text is missing, this yields Double.MIN_VALUE, the smallest
        // positive double, not zero and not a negative number.
        return getBinding().contentView.findViewById<CustomNumericInputLayout>(ViewIds.saturatedFatInput)
            ?.getInputValueText()?.toDoubleLocalized(requireContext())
            ?: Double.MIN_VALUE
    }

    // Returns the vitamin D value in micrograms.
    private suspend fun getVitaminDValue(): Double {
        if (getBinding().contentView.findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput)
                ?.selectedUnitMeasurement == Measure.mcg
        ) {
            return getServingAmountInputValue()
        }

        // Any unit other than mcg is treated as milligrams here.
        return Measure.convert(Measure.mg, getServingAmountInputValue(), Measure.mcg)
    }

    private fun applyServingTypeMeasure() {
        // A missing extra casts to null and takes the else branch.
        val servingType = requireActivity().intent.getSerializableExtra("serving_type") as ServingType?
        val servingAmountUnitBox =
            getBinding().contentView.findViewById<TextView>(ViewIds.servingAmountUnitBox) ?: return

        // Stays null for every serving type other than Per100g and Per100ml, so the description
        // and serving measure below are then set to null.
        var measure: Measure? = null

        when (servingType) {
            ServingType.Per100g -> {
                measure = Measure.g
                servingAmountUnitBox.text = measure.toFullString(requireContext())
                getViewModel().getServingState().servingType = ServingType.Per100g
            }
            ServingType.Per100ml -> {
                measure = Measure.ml
                servingAmountUnitBox.text = measure.toFullString(requireContext())
                getViewModel().getServingState().servingType = ServingType.Per100ml
            }
            else -> Unit
        }

        // This runs for every serving type, so a previously stored description is overwritten even
        // when no measure was chosen.
        getViewModel().getRecipe().servingSizeMeasureDescription = measure?.toShortString(requireContext())
        getViewModel().setServingMeasure(measure)
    }

    private fun putUnitMeasurementChoices(
        bundle: Bundle,
        unitMeasurements: Array<UnitMeasurement>,
    ) {
        bundle.putParcelableArrayList(
            /* key = */ "parcelable_multi_item_chooser_list",
            /* value = */ unitMeasurements.map {
                val unitMeasurementLargeValue = it.toFullString(requireContext())
                val unitMeasurementAbbreviation = it.toShortString(requireContext())

                // The title is the full unit name followed directly by its abbreviation in
                // parentheses, with no space between them.
                MultiItemChooserItem(
                    title = "$unitMeasurementLargeValue($unitMeasurementAbbreviation)"
                )
            }.toCollection(arrayListOf())
        )
    }

    private fun putMeasureExtra(intent: Intent) {
        // An unset measure is sent as ordinal 0, the same value the first Measure constant has.
        intent.putExtra("measure_metricServingSize", getViewModel().getServingMeasure()?.ordinal ?: 0)
    }

    private fun addPreviewExtras(intent: Intent) {
        putMeasureExtras(intent)
        putNutritionExtras(intent)
        putServingTypeExtra(intent)
    }

    private fun assignServingAmountAndUnitToRecipe(inputValueText: String) {
        val applicationContext = requireContext()
        launch {
            getViewModel().getRecipe().servingSize = inputValueText.toDoubleLocalized(requireContext())

            getViewModel().getRecipe().servingSizeMeasureDescription =
                if (getBinding().contentView.findViewById<View>(ViewIds.servingAmountUnitInput) == null) {
                    getViewModel().getServingMeasure()?.toShortString(applicationContext)
                        ?: NutritionFact.metricServingSize.getUnitMeasurements(applicationContext)[0].toShortString(
                            applicationContext
                        )
                } else {
                    // With a unit picker present, its selection wins, with the same first-unit
                    // fallback when nothing is selected.
                    getBinding().contentView.findViewById<CustomNumericInputLayout>(ViewIds.servingAmountUnitInput)
                        .selectedUnitMeasurement?.toShortString(applicationContext)
                        ?: NutritionFact.metricServingSize.getUnitMeasurements(applicationContext)[0].toShortString(
                            applicationContext
                        )
                }
        }
    }

    /**
     * Calories, carbohydrate, fat and protein must all hold text; an input view that is absent
     * counts as empty.
     */
    private fun hasRequiredInputs(): Boolean {
        val isNutritionDetailsSectionReady =
            !getBinding().contentView.findViewById<CustomNumericInputLayout>(ViewIds.caloriesInput)
                ?.getInputValueText().isNullOrEmpty() &&
                    !getBinding().contentView.findViewById<CustomNumericInputLayout>(ViewIds.carbohydrateInput)
                        ?.getInputValueText().isNullOrEmpty() &&
                    !getBinding().contentView.findViewById<CustomNumericInputLayout>(ViewIds.fatInput)
                        ?.getInputValueText().isNullOrEmpty() &&
                    !getBinding().contentView.findViewById<CustomNumericInputLayout>(ViewIds.proteinInput)
                        ?.getInputValueText().isNullOrEmpty()

        val requiredTextInput =
            getBinding().contentView.findViewById<CustomTextInputLayout>(ViewIds.requiredTextInput)
        // The required text field only adds a condition when it exists in this layout.
        if (requiredTextInput != null) {
            return !requiredTextInput.getInputValueText().isNullOrEmpty() && isNutritionDetailsSectionReady
        }

        return isNutritionDetailsSectionReady
    }

    // Converts a microgram value to milligrams unless the measure is already micrograms.
    private fun convertFromMicrograms(
        measure: Measure,
        defaultValue: Double
    ) = if (measure == Measure.mcg) {
        defaultValue
    } else {
        Measure.convert(Measure.mcg, defaultValue, Measure.mg)
    }
}
