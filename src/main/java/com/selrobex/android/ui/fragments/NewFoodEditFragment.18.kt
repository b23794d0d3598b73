package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.customviews.InputState
import com.selrobex.android.viewmodel.NewFoodEditFragmentViewModel
import kotlinx.coroutines.launch
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

class NewFoodEditFragment
    : AbstractPermissionsFragment(),
        ScreenEventListener {

    // Indexed by field when non-null: 2 carbohydrate, 3 protein, 5 sodium, 6 sugar, 8 fiber, 14
    // salt, 15 added sugars, with the description last; the list must hold at least 16 entries or
    // get throws.
    private var changedValues: ArrayList<String?>? = null
    // Parallel to changedValues by index; a null list or null entry is treated as true.
    private var valueFlags: ArrayList<Boolean?>? = null

    companion object {
        fun fillValuesFor100gOr100ml(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
        }

        fun fillValuesFor1Serving(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
        }
    }

    interface EmptyMarker {
    }

    // Validation state that checks an input against the text it was prefilled with; allowEmpty and
    // disabled are fixed for its lifetime.
    inner class InputValidationState(
        private val allowEmpty: Boolean,
        private val expectedText: String?,
        private val disabled: Boolean
    ) : InputState {

        private var changed = false

        override fun checkRequired(s: String?): Boolean {
            refreshValidation()
            return if (s != null) {
                // True only when empty input is allowed and the text is empty or null; with
                // allowEmpty false this always returns false.
                allowEmpty && s.isEmpty()
            } else allowEmpty
        }

        override fun isTooLong(s: String?): Boolean {
            return false
        }

        override fun isTooShort(s: String?): Boolean {
            return false
        }

        override fun isChanged(s: String?): Boolean {
            if (s != expectedText) {
                changed = true
            }
            // Once the text differs from expectedText, changed stays true for the life of this
            // state, so returning to the original text still reports false; a disabled state
            // always reports false.
            return !disabled && !changed
        }
    }

    override fun getTitle(): String {
        return getString(if (!isConfirmed())
            StringResources.title_unconfirmed_food else StringResources.title_confirmed_food)
    }

    override fun getViewModelClass(): Class<*> {
        return NewFoodEditFragmentViewModel::class.java
    }

    override fun onResume() {
        super.onResume()
        launch(kotlinx.coroutines.t0_2.b()) {
            val origin = arguments?.getString(
                            "food_edit_origin_for_avo"
                    )
            // The origin is tracked on every resume, and only when the argument was passed.
            if (origin != null) {
                analyticsHelper().getAnalytics().trackFoodEditOrigin(origin)
            }
        }
    }

    override fun setupSodiumInput() {
        launch {
            var unitMeasurements = NutritionFact.sodium.getUnitMeasurements(requireContext())
            launch {
                binding.content.findViewById<CustomNumericInputLayout>(
                        ViewIds.sodium_input)?.applyUnitMeasurements(NutritionFact.sodium, unitMeasurements)
            }
            val view = binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodium_input)
            if (view != null) {
                // keep only digits and the decimal point
                val expected = changedValues?.get(5)?.replace(Regex("[^.0-9]"), "")
                val input = view
                val need = NutritionFact.sodium
                // Elvis binds tighter than &&, so this reads as (flag ?: true) && value !=
                // "unrecognized", the same as the sugar and fiber checks; a field whose raw value
                // is "unrecognized" is never disabled.
                val shouldDisable = valueFlags?.get(5) ?: true && changedValues?.get(5) != "unrecognized"
                setupNutritionFactComponent(
                        input,
                        InputValidationState(
                                false,
                                expected,
                                shouldDisable
                        ),
                        need)
            }

            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodium_input)?.apply {
                this.applyUnitMeasurements(
                        NutritionFact.sodium,
                        unitMeasurements
                )
            }
            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodium_input)?.helper?.setFocusedFooterText(
                    "\n\n${getString(StringResources.unit_conversion_note)}" )
            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodium_input)?.shouldShowConversionFooterText = true
            // Runs last, after the footer text and the conversion flag have been set.
            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.sodium_input)?.awaitFooterUpdate()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val horizontalPadding = resources.getDimensionPixelSize(DimenIds.content_padding)
        (binding.root).applyPadding(
                horizontalPadding)
    }

    override fun onLoadMore() {
        binding.content.findViewById<TextView>(
                ViewIds.info_label)
                .text = getString(
                StringResources.info_label_title
        ) + ": " + getString(
                StringResources.info_label_value
        )

        binding.content.findViewById<CustomTextInputLayout>(
                ViewIds.description_input
        )?.setDefaultStateCheck(
                InputValidationState(
                        true,
                        if (hasOcrValues()) {
                            // The description takes the last OCR value with the same filter; its
                            // disabled flag comes from the last valueFlags entry, and an empty or
                            // null list counts as true.
                            changedValues?.lastOrNull()?.replace(Regex("[^.0-9]"), "")
                        } else {
                            getString(
                                    StringResources.description_input_default_text
                            )
                        },
                        valueFlags?.lastOrNull() ?: true
                )
        )
        // Caps the description at 128 characters.
        binding.content.findViewById<CustomTextInputLayout>(
                ViewIds.description_input
        )?.setMaxCounter(128)
    }

    override fun onBackPressed(): Boolean {
        val resultData = Intent()
        resultData.putExtra(
                "nutrition_facts_saved", false
        )
        resultData.putExtra(
                "has_prefilled_results", arguments?.getBoolean(
                "has_prefilled_results"
        )
        )
        // The result is RESULT_OK even though nothing was saved, so the caller must read
        // "nutrition_facts_saved" rather than the result code.
        requireActivity().setResult(Activity.RESULT_OK, resultData)
        requireActivity().finish()
        // Returning true marks the back press as handled after the activity is finished.
        return true
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.ContactUs
    }

    override fun onRetry() {
        binding.content.findViewById<CustomNumericInputLayout>(
                ViewIds.protein_input)?.let {
            // Same digit filter as sodium, so "1,200 g" becomes "1200"; a null list leaves
            // expected null.
            val expected = changedValues?.get(3)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.protein
            val shouldDisable = valueFlags?.get(3) ?: true

            setupNutritionFactComponent(it,
                    InputValidationState(
                            true,
                            expected,
                            shouldDisable
                    ), need)
        }
    }


    override fun setupCarbohydrateInputs() {
        binding.content.findViewById<CustomNumericInputLayout>(
                ViewIds.carbohydrate_input)?.let {
            val expected = changedValues?.get(2)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.carbohydrate
            val shouldDisable = valueFlags?.get(2) ?: true
            setupNutritionFactComponent(it,
                    InputValidationState(
                            true,
                            expected,
                            shouldDisable
                    ), need)
        }

        binding.content.findViewById<CustomNumericInputLayout>(
                ViewIds.sugar_input)?.let {
            val need = NutritionFact.sugar
            // Sugar is set up once with no validation state, then again below with one built from
            // index 6.
            setupNutritionFactComponent(it, nutritionFact = need)
            val expected = changedValues?.get(6)?.replace(Regex("[^.0-9]"), "")
            // The "unrecognized" check uses the raw, unfiltered value.
            val shouldDisable = (valueFlags?.get(6) ?: true)
                    && changedValues?.get(6) != "unrecognized"
            setupNutritionFactComponent(it, InputValidationState(
                    allowEmpty = false,
                    expectedText = expected,
                    disabled = shouldDisable
            ), need)
        }


        binding.content.findViewById<CustomNumericInputLayout>(
                ViewIds.added_sugars_input)?.let {
            val expected = changedValues?.get(15)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.addedSugars
            val shouldDisable = (valueFlags?.get(15) ?: true)
                    && changedValues?.get(15) != "unrecognized"
            setupNutritionFactComponent(it, InputValidationState(
                    allowEmpty = false,
                    expectedText = expected,
                    disabled = shouldDisable
            ), need)
        }

        binding.content.findViewById<CustomNumericInputLayout>(
                ViewIds.fiber_input)?.let {
            val expected = changedValues?.get(8)?.replace(Regex("[^.0-9]"), "")
            val need = NutritionFact.fiber
            val shouldDisable = (valueFlags?.get(8) ?: true)
                    && changedValues?.get(8) != "unrecognized"
            setupNutritionFactComponent(it, InputValidationState(
                    allowEmpty = false,
                    expectedText = expected,
                    disabled = shouldDisable
            ), need)
        }

    }


    override fun setupSaltInput() {
        launch {
            val unitMeasurements = NutritionFact.salt.getUnitMeasurements(requireContext())
            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.applyUnitMeasurements(NutritionFact.salt, unitMeasurements)

            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.helper?.setFocusedFooterText(
                    "\n\n${getString(StringResources.unit_conversion_note)}" )
            // The footer text and conversion flag are set before the validation state is attached
            // and before the footer update is awaited.
            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.shouldShowConversionFooterText = true

            val view = binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)
            if (view != null) {
                val expected = changedValues?.get(14)?.replace(Regex("[^.0-9]"), "")
                val input = view
                val need = NutritionFact.salt
                val shouldDisable = valueFlags?.get(14) ?: true && changedValues?.get(14) != "unrecognized"
                setupNutritionFactComponent(
                        input,
                        InputValidationState(
                                false,
                                expected,
                                shouldDisable
                        ),
                        need)
            }
            binding.content.findViewById<CustomNumericInputLayout>(
                    ViewIds.salt_input)?.awaitFooterUpdate()
        }
    }
}
