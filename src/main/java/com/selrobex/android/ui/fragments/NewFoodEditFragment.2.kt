package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitMeasurement
import com.selrobex.android.cores.core_common_utils.utils.parseLocalizedNumber
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.dialogs.ChooserDialog
import com.selrobex.android.ui.NutrientInputState
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.customviews.NFPField
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.util.Utils
import java.io.Serializable

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {

    companion object {

        fun checkValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
        }

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<Pair<NFPField, Double?>>,
            valueListFor100gOr100ml: List<Pair<NFPField, Double?>>
        ) {
        }
    }

    private fun setupCalories() {

        binding.titleView.text = title
    }

    /**
     * False when the energy field is missing or blank. Otherwise the typed energy times the
     * portion amount is compared exactly with the entry's energy rounded to 3 places, and an equal
     * value still counts as changed if the chosen unit differs from the passed one.
     */
    private suspend fun hasEnergyChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if ((binding.root.findViewById<CustomNumericInputLayout>(R.id.energy_value) == null) || TextUtils.isEmpty(binding.root.findViewById<CustomNumericInputLayout>(R.id.energy_value).inputValueText)) {
            false
        } else {
            val energyCountOnEntry = getTypedEnergy()
            if (passedEntryCalculatedPortionAmount * energyCountOnEntry != Utils.roundNumber(passedEntry.energyPerEntry, 3)) {
                true
            } else {
                val chosenEnergyUnit = binding.root.findViewById<CustomNumericInputLayout>(R.id.energy_value).selectedUnitMeasurement
                val passedEnergyUnit = getPassedEnergyUnit(viewModel.nutritionFactsBundle)
                chosenEnergyUnit != passedEnergyUnit
            }
        }

    /**
     * A null source, when the argument is absent, gives false.
     */
    private fun isConfirmed(): Boolean {
        return FoodEditPreviewComposeFragment.CameFromSource.NEW_EDIT_FOOD == getCameFromSource()
    }

    interface EmptyMarker

    /**
     * The intent starts from the fragment's own arguments, so the keys set below overwrite any
     * argument with the same key.
     */
    private fun buildResultIntent(): Intent {

        return Intent().putExtras(arguments ?: Bundle())
            .putExtra("food_vote_num", viewModel.foodVotes.first)
            .putParcelableArrayListExtra("food_vote_list", viewModel.foodVotes.second as ArrayList<out Parcelable>)
            .putExtra("preview_food_edit_came_from", getCameFromSource())
            .putExtra(FoodEditPreviewComposeFragment.editStateKey, viewModel.editState)
            .putExtra(FoodEditPreviewComposeFragment.recipeKey, viewModel.recipe)
            .putExtra(FoodEditPreviewComposeFragment.changedValuesKey, fetchChangedValues() as Serializable)
            .apply {

                // Each unit extra is only put when its field exists in the layout, so a receiver
                // must allow these keys to be absent.
                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.energy_value) != null) {

                    putExtra(FoodEditPreviewComposeFragment.energyMeasureKey, getEnergyUnit())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.vit_d_value) != null) {

                    putExtra(FoodEditPreviewComposeFragment.vitDMeasureKey, getChosenVitDMeasure())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.calc_value) != null) {

                    putExtra(FoodEditPreviewComposeFragment.calciumMeasureKey, fetchChosenCalciumUnits())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.iron_value) != null) {

                    putExtra(FoodEditPreviewComposeFragment.ironMeasureKey, fetchChosenIronUnits())
                }

                if (binding.root.findViewById<CustomNumericInputLayout>(R.id.potassium_value) != null) {

                    putExtra(FoodEditPreviewComposeFragment.potassiumMeasureKey, getChosenPotassiumMeasure())
                }

                // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
                // only that type.
                putParcelableArrayListExtra(
                    FoodEditPreviewComposeFragment.nutrientInputStatesKey, ArrayList(
                        buildNutrientFieldList()
                    )
                )
            }
    }

    /**
     * Unlike the energy check, blank text is not screened out here; the text goes straight to the
     * localized parser. The product is compared exactly with the entry's fiber rounded to 3
     * places.
     */
    private suspend fun hasDietFiberChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if (binding.root.findViewById<CustomNumericInputLayout>(R.id.fiber_value) == null) {
            false
        } else {
            val dietFiberCountOnEntry =
                binding.root.findViewById<CustomNumericInputLayout>(R.id.fiber_value).inputValueText.parseLocalizedNumber(
                    requireContext()
                )
            passedEntryCalculatedPortionAmount * dietFiberCountOnEntry != Utils.roundToPlaces(passedEntry.fiberPerEntry, 3)
        }

    /**
     * The serving type is taken from the bundle first, then PerServing if a serving size text is
     * present, and only then from the activity's "serving_type" extra. Only per-100 g and per-100
     * ml types return true.
     */
    private fun hasOcrValues(): Boolean {

        val servingSize =
            viewModel.nutritionFactsBundle.getFactText(NutritionFact.servingSize)

        val servingType = viewModel.nutritionFactsBundle.servingType
            ?: if (servingSize.isNotEmpty()) {

                ServingType.PerServing
            } else {

                requireActivity().intent.getSerializableExtra("serving_type") as? ServingType
            }

        return ServingType.Per100g == servingType
                || ServingType.Per100ml == servingType
    }

    /**
     * The result always has these thirteen entries in this fixed order, whichever fields the
     * layout actually holds.
     */
    private fun buildNutrientFieldList(): List<NutrientInputState> {

        return arrayListOf<NutrientInputState>().apply {

            add(
                buildNutrientInputState(
                    NutritionFact.calories,
                    7,
                    binding.root.findViewById(R.id.energy_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.protein,
                    3,
                    binding.root.findViewById(R.id.protein_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.totalFat,
                    1,
                    binding.root.findViewById(R.id.total_fat_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.saturatedFat,
                    10,
                    binding.root.findViewById(R.id.satfat_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.transFat,
                    11,
                    binding.root.findViewById(R.id.transfat_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.polyunsaturatedFat,
                    12,
                    binding.root.findViewById(R.id.polyunsat_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.monounsaturatedFat,
                    13,
                    binding.root.findViewById(R.id.monounsat_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.carbohydrate,
                    2,
                    binding.root.findViewById(R.id.carb_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.sugar,
                    6,
                    binding.root.findViewById(R.id.sugar_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.fiber,
                    8,
                    binding.root.findViewById(R.id.fiber_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.sodium,
                    5,
                    binding.root.findViewById(R.id.sodium_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.potassium,
                    9,
                    binding.root.findViewById(R.id.potassium_value)
                )
            )
            add(
                buildNutrientInputState(
                    NutritionFact.salt,
                    16,
                    binding.root.findViewById(R.id.sat_value)
                )
            )

        }
    }

    private suspend fun hasIronChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if (binding.root.findViewById<CustomNumericInputLayout>(R.id.iron_value) == null) {
            false
        } else {
            passedEntryCalculatedPortionAmount * loadServingAmount() != Utils.roundToPlaces(passedEntry.ironPerPortion, 3)
        }

    // Converts grams of salt to milligrams of sodium; Double.MIN_VALUE marks a missing value.
    private fun convertSaltToSodium(saltValue: Double): Double {

        // The marker must be returned before conversion; scaling it would turn it into an ordinary
        // small number.
        if (saltValue == Double.MIN_VALUE) {

            return Double.MIN_VALUE
        }

        // Example: 2.5 g becomes 2500 mg, and 0.4 of that gives 1000 mg of sodium.
        return Measure.convert(
            Measure.g,
            saltValue,
            Measure.mg
        ) * 0.4
    }

    /**
     * Same rule as the fiber check: only a missing field returns false; otherwise portion amount
     * times the typed value must equal the entry's value rounded to 3 places.
     */
    private suspend fun hasMonosatFatChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean =
        if (binding.root.findViewById<CustomNumericInputLayout>(R.id.monounsat_value) == null) {
            false
        } else {
            val monounsatFatCountOnEntry =
                binding.root.findViewById<CustomNumericInputLayout>(R.id.monounsat_value).inputValueText.parseLocalizedNumber(
                    requireContext()
                )
            passedEntryCalculatedPortionAmount * monounsatFatCountOnEntry != Utils.roundToPlaces(
                passedEntry.monounsaturatedFatPerPortion,
                3
            )
        }

    private fun updateServingFields(passedRecipe: Recipe, changedValues: MutableList<NFPField>) {

        if (hasUnitChanged(passedRecipe)) {

            changedValues.add(NFPField.SERVING_AMOUNT)
            // When the serving field is absent, "100" stands in, so the amount and unit are still
            // assigned. Only an existing but empty field clears the portions list.
            val servingInputText = binding.root.findViewById<CustomNumericInputLayout>(R.id.serving_value)?.inputValueText ?: "100"
            if (servingInputText.isNotEmpty()) {

                assignServingAmountAndUnitToRecipe(servingInputText)
                updateServingAmountFields(servingInputText)
            } else {

                clearPortionsList()
            }
        }

        if (hasTextChanged(passedRecipe)) {

            changedValues.add(NFPField.SERVING_AMOUNT)
            viewModel.recipe.name = binding.root.findViewById<CustomTextInputLayout>(R.id.name_value)?.inputValueText
        }
    }

    /**
     * A missing extra gives null. CREATE_FOOD maps to NEW_CREATE_FOOD, and any other stored value
     * maps to NEW_EDIT_FOOD.
     */
    private fun getCameFromSource(): FoodEditPreviewComposeFragment.CameFromSource? {

        val sourceSerializable = arguments?.getSerializable("food_edit_came_from")
        return if (sourceSerializable != null) {
            if (sourceSerializable == CameFromSource.CREATE_FOOD) {

                FoodEditPreviewComposeFragment.CameFromSource.NEW_CREATE_FOOD
            } else {
                FoodEditPreviewComposeFragment.CameFromSource.NEW_EDIT_FOOD
            }
        } else null
    }

    enum class CameFromSource {

        CREATE_FOOD,
        EDIT_FOOD
    }

    /**
     * Strictly more than two is required, so exactly two units count as not multiple.
     */
    private fun hasMultipleUnits(units: Array<UnitMeasurement>): Boolean {
        return units.size > 2
    }

    /**
     * The given bundle becomes the dialog's arguments, and the fragment is passed to the chooser
     * alongside the target input and unit list.
     */
    private fun createSingleItemChooser(
        targetTextInput: CustomNumericInputLayout,
        data: Array<UnitMeasurement>,
        arguments: Bundle
    ): ChooserDialog {

        return ChooserDialog(
            MultiItemChooser(
            targetTextInput,
            data,
            this@NewFoodEditFragment
            )
        ).apply { setArguments(arguments) }
    }
}
