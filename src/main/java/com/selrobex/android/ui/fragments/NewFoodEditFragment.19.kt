package com.selrobex.android.ui.fragments

import android.widget.TextView
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.InputState
import com.selrobex.android.viewmodel.NewFoodEditFragmentViewModel
import kotlinx.coroutines.launch

class NewFoodEditFragment: AbstractPermissionsFragment(), ScreenEventListener {

    /**
     * Read in parallel by position with changedValues. When either list is null, every input falls
     * back to no expected text and a flag of true.
     */
    private var valueFlags: ArrayList<Boolean>? = null
    private var changedValues: ArrayList<*>? = null

    interface EmptyMarker

    override fun setup100gDescriptionInput() {
        launch {
            // Falls back from the bundle's measure to the food's unit name, then to the first metric unit, then to grams
            val measure = try {
                viewModel.getNutritionFactsBundle().getMeasure(NutritionFact.metricServingSize)
                    ?: Measure.fromName(
                        viewModel.getEditedFood().getServingMeasureName()
                            ?: (NutritionFact.metricServingSize.getUnitMeasurements(requireContext())[0] as? Measure)?.name
                            ?: "g"
                    )
            } catch (ex: Exception) {
                null
            }
            val servingSizeUnitTextView = binding.content.findViewById<TextView>(R.id.new_food_serving_size_unit_name)
            // The early return keeps the resolved measure's label. Only a null measure or a null
            // full string reaches the grams label.
            measure?.toFullString(requireContext())?.let {
                servingSizeUnitTextView.text = it
                viewModel.setServingMeasure(measure)
                return@launch
            }
            servingSizeUnitTextView.text = Measure.g.toFullString(requireContext())
            viewModel.setServingMeasure(measure)
        }
    }

    override fun setupVitaminC() {
        val vitaminCInput = binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_vitamin_c_input) ?: return
        // Index 17 holds vitamin C. The regex keeps only digits and dots, so "12.5 mg" becomes
        // "12.5".
        val rawString = changedValues?.get(17) as String?
        setupNutritionFactComponent(
            vitaminCInput,
            InputValidationState(false, rawString?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(17) ?: true) && (changedValues?.get(17) as String?) != "unrecognized")),
            NutritionFact.vitaminCMg,
        )
        binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_vitamin_c_input)?.helper?.setFocusedFooterText("\n\n" + getString(R.string.conversion_footer_note))
        binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_vitamin_c_input).setShouldShowConversionFooterText(true)

        launch {
            binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_vitamin_c_input).awaitLayoutReady()
        }
    }

    override fun setupFatInputs() {
        setupNutritionFactComponent(
            binding.content.findViewById(R.id.new_food_total_fat_input),
            InputValidationState(true, (changedValues?.get(1) as String?)?.replace("[^.0-9]".toRegex(), ""), valueFlags?.get(1) ?: true),
            NutritionFact.totalFat,
        )
        setupNutritionFactComponent(
            binding.content.findViewById(R.id.new_food_saturated_fat_input),
            InputValidationState(false, (changedValues?.get(10) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(10) ?: true) && (changedValues?.get(10) as String?) != "unrecognized")),
            NutritionFact.saturatedFat,
        )
        setupNutritionFactComponent(
            binding.content.findViewById(R.id.new_food_trans_fat_input),
            InputValidationState(false, (changedValues?.get(11) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(11) ?: true) && (changedValues?.get(11) as String?) != "unrecognized")),
            NutritionFact.transFat,
        )
        setupNutritionFactComponent(
            binding.content.findViewById(R.id.new_food_polyunsaturated_fat_input),
            InputValidationState(false, (changedValues?.get(12) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(12) ?: true) && (changedValues?.get(12) as String?) != "unrecognized")),
            NutritionFact.polyunsaturatedFat,
        )
        setupNutritionFactComponent(
            binding.content.findViewById(R.id.new_food_monounsaturated_fat_input),
            InputValidationState(false, (changedValues?.get(13) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(13) ?: true) && (changedValues?.get(13) as String?) != "unrecognized")),
            NutritionFact.monounsaturatedFat,
        )
    }

    override fun setupCholesterolInput() {
        launch {
            var myUnitList = NutritionFact.cholesterol.getUnitMeasurements(requireContext())
            // The milligram preference replaces the whole unit list, leaving mg as the only
            // choice.
            if (coreDataStore.shouldUseMilligrams(requireContext())) {
                myUnitList = arrayOf(Measure.mg)
            }

            binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_cholesterol_input)?.applyUnitMeasurements(
                NutritionFact.cholesterol,
                myUnitList,
            )
            binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_cholesterol_input)?.helper?.setFocusedFooterText("\n\n" + getString(R.string.conversion_footer_note))
            binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_cholesterol_input)?.setShouldShowConversionFooterText(true)
            binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_cholesterol_input)?.run {
                setupNutritionFactComponent(
                    this,
                    InputValidationState(false, (changedValues?.get(4) as String?)?.replace("[^.0-9]".toRegex(), ""), ((valueFlags?.get(4) ?: true) && (changedValues?.get(4) as String?) != "unrecognized")),
                    NutritionFact.cholesterol,
                )
            }

            binding.content.findViewById<CustomNumericInputLayout>(R.id.new_food_cholesterol_input)?.awaitLayoutReady()
        }
    }

    enum class CameFromSource() {
        CREATE_FOOD,
        EDIT_FOOD,
    }

    companion object {
        fun checkValueLists(
            valueListFor1Serving: List<Pair<NutritionFact, Int>>,
            valueListFor100gOr100ml: List<Pair<NutritionFact, Int>>,
        ) {
        }

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<Pair<NutritionFact, Int>>,
            valueListFor100gOr100ml: List<Pair<NutritionFact, Int>>,
        ) {
        }
    }

    inner class InputValidationState(
        private val allowEmpty: Boolean,
        private val expectedText: String?,
        private val disabled: Boolean,
    ) : InputState {
        /**
         * Once set, this stays true for the life of this state object. A later value that matches
         * expectedText does not clear it.
         */
        private var changed = false

        override fun checkRequired(s: String?): Boolean {
            refreshValidation()
            // This is true only when the text is null or empty and empty input is allowed.
            return s.isNullOrEmpty() && allowEmpty
        }

        override fun isTooShort(s: String?) = false

        override fun isTooLong(s: String?) = false

        override fun isChanged(s: String?): Boolean {
            // The comparison uses the digits-and-dots text, so any other characters in s count as
            // a change.
            if (s != expectedText) {
                changed = true
            }
            // This is false whenever the input is disabled or s has ever differed from
            // expectedText.
            return !disabled && !changed
        }
    }
    val viewModel: NewFoodEditFragmentViewModel get() = getModel() as NewFoodEditFragmentViewModel
}
