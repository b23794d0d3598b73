package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.InputState
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.util.Utils
import databinding.NewFoodEditBinding
import kotlin.collections.r_2
import kotlinx.coroutines.launch

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {
    companion object {
        private var valueMap: Map<*, *>? = null

        fun checkValueLists(
            valueListFor1Serving: List<EmptyMarker>,
            valueListFor100gOr100ml: List<EmptyMarker>
        ) {
        }

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<EmptyMarker>,
            valueListFor100gOr100ml: List<EmptyMarker>
        ) {
        }
    }

    private var _binding: NewFoodEditBinding? = null
    private var ocrResult: ArrayList<String>? = null
    private var accuracyList: ArrayList<Boolean>? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, since _binding is only set
     * between the two.
     */
    private val binding get() = _binding!!

    /**
     * Reads OCR entry 20; when the OCR list is present it must hold at least 21 entries, or get
     * throws.
     */
    override fun setupIron() {
        val cId = ViewIds.ironInput
        val inputLayout = binding.content.findViewById<CustomNumericInputLayout>(cId) ?: return
        // Keeps only digits and dots, so "12.5 mg" becomes "12.5".
        val value =
            ocrResult
                ?.get(20)
                ?.replace(Regex("[^.0-9]"), "")
        // With no accuracy list, the value counts as accurate.
        val acc = accuracyList?.get(20) ?: true

        // An entry of "unrecognized" is never marked as having a value, even when marked accurate.
        val hasValue = (acc && ocrResult?.get(20) != "unrecognized")
        setupNutritionFactComponent(
            inputLayout,
            InputValidationState(false, value, hasValue),
            NutritionFact.ironMg
        )

        // The two leading newlines set the note apart from the footer text above it.
        binding.content
            .findViewById<CustomNumericInputLayout>(cId)
            ?.helper
            ?.setFocusedFooterText("\n\n" + getString(StringResources.nutritionFooterNote))
        binding.content
            .findViewById<CustomNumericInputLayout>(cId)
            .setShouldShowConversionFooterText(true)

        launch {
            binding.content
                .findViewById<CustomNumericInputLayout>(ViewIds.ironInput)
                .refresh()
        }
    }

    override fun setupServingSize() {
        val servingSizeInput = ViewIds.servingSizeInput
        if (binding.content.findViewById<CustomNumericInputLayout>(servingSizeInput) != null) {
            // Serving size counts as missing only when hasOcrValues() is false and the entry is
            // null, "not found" or "unrecognized".
            val isServingSizeMissing = !hasOcrValues() && (
                ocrResult?.let { r_2.E0(it) } == null ||
                    ocrResult?.let { r_2.E0(it) } == "not found" ||
                    ocrResult?.let { r_2.E0(it) } == "unrecognized"
                )
            val servingSizeLayout: CustomNumericInputLayout =
                binding.content.findViewById(servingSizeInput)
            val value = ocrResult?.let { r_2.E0(it) }?.replace(Regex("[^.0-9]"), "")
            val accuracyValue = accuracyList?.let { r_2.E0(it) } ?: true
            val hasValue = (accuracyValue &&
                ocrResult?.let { r_2.E0(it) } != "unrecognized" &&
                !isServingSizeMissing)
            setupNutritionFactComponent(
                servingSizeLayout,
                InputValidationState(false, value, hasValue),
                NutritionFact.metricServingSize
            )
        }
    }

    override fun setupPotassium() {
        launch {
            val se = NutritionFact.potassium

            val fifth = NutritionFact.potassium.getUnitMeasurements(requireContext())

            // Runs in its own child coroutine, so the input below may be set up before these units
            // are applied.
            launch { setupFifthElementUnits(fifth) }

            val nfComponent = binding.content.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
            nfComponent?.setUnitMeasurements(se, fifth)

            // Leaves only this coroutine, not setupPotassium.
            val ag = binding.content.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput) ?: return@launch
            // Reads OCR entry 9; the same list-length rule applies as for the other entries.
            val value = ocrResult?.get(9)?.replace(Regex("[^.0-9]"), "")
            val accuracyValue = accuracyList?.get(9) ?: true
            val hasValue = (accuracyValue && ocrResult?.get(9) != "unrecognized")
            setupNutritionFactComponent(
                ag,
                InputValidationState(false, value, hasValue),
                NutritionFact.potassium
            )

            binding.content
                .findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
                ?.helper
                ?.setFocusedFooterText("\n\n" + getString(StringResources.nutritionFooterNote))
            binding.content
                .findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
                ?.setShouldShowConversionFooterText(true)

            binding.content
                .findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput)
                ?.refresh()
        }
    }

    override fun setupVitaminD() {
        val cId = ViewIds.vitaminDInput
        val vitaminDComponent = binding.content.findViewById<CustomNumericInputLayout>(cId) ?: return
        // Reads OCR entry 18; the list must hold at least 19 entries when present.
        val value = ocrResult?.get(18)?.replace(Regex("[^.0-9]"), "")
        val accuracyValue = accuracyList?.get(18) ?: true
        val hasValue = (accuracyValue && ocrResult?.get(18) != "unrecognized")

        setupNutritionFactComponent(
            vitaminDComponent,
            InputValidationState(false, value, hasValue),
            NutritionFact.vitaminD
        )
        binding.content
            .findViewById<CustomNumericInputLayout>(cId)
            ?.helper
            ?.setFocusedFooterText("\n\n" + getString(StringResources.nutritionFooterNote))
        binding.content
            .findViewById<CustomNumericInputLayout>(cId)
            .setShouldShowConversionFooterText(true)

        launch {
            binding.content
                .findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput)
                .refresh()
        }
    }

    override fun setupViews() {
        super.setupViews()
        // Both extras are null when the starting intent lacks them.
        ocrResult = requireActivity().intent.getSerializableExtra("ocr_result") as ArrayList<String>?
        accuracyList = requireActivity().intent.getSerializableExtra("ocr_result_accuracy") as ArrayList<Boolean>?
        initViews()

        loadArgumentsIntoViewModel()

        composeCreateFoodLayout()
        setupRecipeFields(viewModel.passedRecipe, viewModel.nutritionFactsBundle)
        setupListeners()
        refreshValidation()
        setupCalories()
        applyServingTypeMeasure()
        // OCR values are applied only when both the results and their accuracy flags arrived.
        if (ocrResult != null && accuracyList != null) {
            applyOcrResults()
        }
        val isConfirmed = requireActivity().intent.getBooleanExtra("is_confirmed", false)
        if (isConfirmed) {
            if (isConfirmed()) {
                requireActivity().setResult(Activity.RESULT_OK, Intent())
                requireActivity().finish()
            }
            val result = buildResultIntent().also { intent ->
                addPreviewExtras(intent)
                // Forwards the imported-photo flag to the preview, defaulting to false.
                intent.putExtra("is_imported_photo", requireActivity().intent.getBooleanExtra("is_imported_photo", false))
            }
            startActivityForResult(result, FoodEditPreviewComposeFragment.previewRequestCode)
        }
    }

    override val isBottomNavigationVisible: Boolean = true

    fun Utils.roundToPlaces(value: Double, places: Int): Double {
        // Double.MIN_VALUE, the smallest positive double, is passed through unrounded rather than
        // rounded to zero.
        if (value == Double.MIN_VALUE) return Double.MIN_VALUE
        return round(value, places)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewFoodEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the binding does not outlive the fragment's view.
        _binding = null
    }

    /**
     * Always reports the result as handled; results other than RESULT_OK are not passed to super.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == FoodEditPreviewComposeFragment.previewRequestCode) {
                // A confirmed preview hands its data back to this activity's caller and closes it.
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            } else {
                super.handleActivityResult(requestCode, resultCode, data)
            }
        }
        return true
    }

    /**
     * Per-input state for a nutrition fact field, seeded with the OCR value and whether it was
     * recognised.
     */
    inner class InputValidationState(
        private val isNullable: Boolean,
        private val initialValue: String?,
        private val isInitialChanged: Boolean
    ) : InputState {
        private var isValueChanged = false

        /**
         * Revalidates the whole form on every check; returns true only for a nullable field whose
         * value is null or empty.
         */
        override fun checkRequired(value: String?): Boolean {
            refreshValidation()
            if (value != null) {
                return value.isEmpty() && isNullable
            }
            return isNullable
        }

        override fun isTooLong(value: String?) = false

        override fun isTooShort(value: String?) = false

        /**
         * Once any value differs from the initial one, the flag stays set for the life of this
         * state.
         */
        override fun isChanged(value: String?): Boolean {
            if (value != initialValue) {
                isValueChanged = true
            }
            // True only while the OCR value was not recognised and no differing value has been
            // seen.
            return isInitialChanged.not() && isValueChanged.not()
        }

    }

    interface EmptyMarker
}
