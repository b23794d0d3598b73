/*
 * Shows the nutrition values read by OCR in a bottom sheet that stays expanded and cannot be
 * dragged, and lets the user confirm, edit, scan again or close it. onViewCreated copies the four
 * OcrResult lists and reads the serving type from the activity intent. A coroutine then picks one
 * column, hides the confirm action when a nutrient the market requires is unread, and sends rows
 * to NutritionAdapter. The confirm and edit taps both call returnResult, which forwards
 * resultValues and resultFlags; these stay empty until that coroutine assigns them. Scan again
 * posts "scan_again" under REQ_KEY, and any other dismissal posts "dismiss".
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import app.customentry.ui.NutritionAdapter
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding2.HeaderBinding
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.customviews.NFPSupportedMarket
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.ui.fragments.NewFoodEditFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrobex.android.R.id as Id
import com.selrobex.android.R.string as StringRes
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import ocr.OcrResult
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.id as BottomSheetIds

class ScannedResultsFragment : BaseBottomSheetDialog() {
    private var _binding: HeaderBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Set before dismiss() so that onDismiss does not post a second "dismiss" result.
     */
    private var isScanAgainSelected = false

    /**
     * Read once from the arguments set by newInstance; it is null when newInstance was given null.
     */
    private val ocrResult: OcrResult? by lazy {
        arguments?.getParcelable(ARG_OCR_RESULT)
    }

    /**
     * These four lists are filled in onViewCreated from the OcrResult lists, and are empty when
     * there is no result.
     */
    private var values = mutableListOf<String>()
    private var secondValues = mutableListOf<String>()
    private var thirdFlags = mutableListOf<Boolean>()
    private var fourthFlags = mutableListOf<Boolean>()
    /**
     * The chosen column and its accuracy flags, assigned together inside the onViewCreated
     * coroutine and forwarded by returnResult.
     */
    private var resultValues: List<String> = listOf()
    private var resultFlags: List<Boolean> = listOf()
    /**
     * Maps each nutrient to its position in the OCR result lists, so the market's required
     * nutrients become indices to check. Index 0 is not mapped, and calories sits at 7.
     */
    private val nutrientIndices = mapOf(
        NutritionFact.calories to 7,
        NutritionFact.totalFat to 1,
        NutritionFact.carbohydrate to 2,
        NutritionFact.protein to 3,
        NutritionFact.cholesterol to 4,
        NutritionFact.sodium to 5,
        NutritionFact.sugar to 6,
        NutritionFact.fiber to 8,
        NutritionFact.potassium to 9,
        NutritionFact.saturatedFat to 10,
        NutritionFact.transFat to 11,
        NutritionFact.polyunsaturatedFat to 12,
        NutritionFact.monounsaturatedFat to 13,
        NutritionFact.salt to 14,
        NutritionFact.addedSugars to 15,
        NutritionFact.vitaminAMcg to 16,
        NutritionFact.vitaminCMg to 17,
        NutritionFact.vitaminD to 18,
        NutritionFact.calciumMg to 19,
        NutritionFact.ironMg to 20,
        NutritionFact.servingSize to 21,
        NutritionFact.metricServingSize to 22
    )

    /**
     * Packs the serving type, origin, the chosen OCR column with its accuracy flags and a new
     * recipe into an Intent, then opens the food edit preview for a result. Nothing is launched if
     * the activity is not a BaseActivity.
     */
    private fun returnResult(servingType: ServingType, isConfirmed: Boolean) {
        // Defaults to false when the fragment has no arguments.
        val originFromImportPhoto =
            arguments?.getBoolean(ARG_IS_IMPORTED_PHOTO) ?: false
        Intent().apply {
            putExtra("serving_type", servingType)
            putExtra(
                "origin_to_new_food_edit_page",
                origin()
            )
            putExtra("is_imported_photo", originFromImportPhoto)
            // Both lists are wrapped in ArrayList so they go in as Serializable extras.
            putExtra("ocr_result", ArrayList<String>(resultValues))
            putExtra(
                "ocr_result_accuracy",
                ArrayList<Boolean>(resultFlags)
            )
            // A fresh NutritionFactsBundle supplies the food and journal entry extras, not the
            // scanned values.
            val bundle = NutritionFactsBundle()
            putExtra(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY, bundle.createRecipe(requireContext()))
            putExtra(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY, bundle.createRecipeJournalEntry())
            putExtra(
                "food_edit_came_from",
                FoodEditPreviewComposeFragment.CameFromSource.NEW_CREATE_FOOD
            )
            putExtra("is_confirmed", isConfirmed)
            putExtra("food_edit_origin_for_avo", "ocr_scanned_result")
        }.let {
            (requireActivity() as? BaseActivity)?.launchNavigatorForResult(
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewFoodEditPreview),
                it,
                FoodEditPreviewComposeFragment.REQUEST_CODE
            )
        }

    }

    /**
     * Forces the sheet container into the expanded state and turns off dragging, so the user
     * cannot swipe it smaller.
     */
    private fun expandSheet(bottomSheetDialog: BottomSheetDialog) {
        bottomSheetDialog.findViewById<FrameLayout>(ViewIds.bottomSheetContainer)?.let { bottomSheet ->
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

            // Assigning the same params again makes the view request a new layout pass.
            bottomSheet.layoutParams = bottomSheet.layoutParams

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.isDraggable = false
        }
    }

    /**
     * Colours each word that follows an asterisk and leaves the asterisk itself plain. For "Tap
     * *Confirm", the match "*Confirm" spans 4..11, so the span covers [5, 12), which is exactly
     * "Confirm".
     */
    private fun highlightStarredWords(textView: TextView, text: String) {
        val spannableString = SpannableString(text)
        val regex = "\\*\\w+".toRegex()
        regex.findAll(text).forEach { matchResult ->
            val start = matchResult.range.first
            val end = matchResult.range.last
            spannableString.setSpan(
                ForegroundColorSpan(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        ColorIds.highlightColor
                    )
                ),
                start + 1,
                end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannableString
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, because the dialog supplies the container.
        _binding = HeaderBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding keeps views from being held after the view is destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logs a page view on every resume, in the view lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch {
            WidgetComponentProvider().getPreferencesStore(requireContext())
                .saveData().trackPageViewOcrScannedResult()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        expandOnDrag()

        (view.parent as? View)?.setBackgroundColor(
            androidx.core.content.ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        // The hint view is optional, and the highlighting is skipped when it is absent.
        view.findViewById<TextView>(Id.scannedResultsHint)?.let {
            highlightStarredWords(it, getString(StringRes.scannedResultsHint))
        }

        val adapter = NutritionAdapter()
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter


        // A null ocrResult leaves all four copies empty.
        values = ocrResult?.resultListFor1Serving?.toMutableList() ?: mutableListOf()
        secondValues = ocrResult?.resultListFor100gOr100ml?.toMutableList() ?: mutableListOf()
        thirdFlags = ocrResult?.isAccurateListFor1Serving?.toMutableList() ?: mutableListOf()
        fourthFlags = ocrResult?.isAccurateListFor100gOr100ml?.toMutableList() ?: mutableListOf()
        // Read from the activity intent, not the arguments. The plain cast throws if the extra is
        // missing or is not a ServingType.
        val servingTypeVar =
            requireActivity().intent.getSerializableExtra("servingType") as ServingType


        viewLifecycleOwner.lifecycleScope.launch {

            // Counts the entries that are neither "unrecognized" nor "not found"; a null result
            // counts as 0.
            val secondValuesRecognizedCount =
                ocrResult?.resultListFor100gOr100ml?.count { it != "unrecognized" && it != "not found" } ?: 0
            val valuesRecognizedCount =
                ocrResult?.resultListFor1Serving?.count { it != "unrecognized" && it != "not found" } ?: 0

            // Switch away from the column matching the serving type only when the other one recognized clearly more values
            val resultListInUse: List<String>? = if (servingTypeVar == ServingType.PerServing) {
                // Worked example with DIFF_THRESHOLD = 8: for PerServing, 20 recognized in secondValues
                // against 11 in values differs by 9, so secondValues is used. At 19 against 11 the
                // difference is 8, and values stays.
                if (secondValuesRecognizedCount - valuesRecognizedCount <= DIFF_THRESHOLD) {
                    resultValues = ocrResult?.resultListFor1Serving ?: listOf()
                    resultFlags = ocrResult?.isAccurateListFor1Serving ?: listOf()
                    ocrResult?.resultListFor1Serving
                } else {
                    resultValues = ocrResult?.resultListFor100gOr100ml ?: listOf()
                    resultFlags = ocrResult?.isAccurateListFor100gOr100ml ?: listOf()
                    ocrResult?.resultListFor100gOr100ml
                }
            } else {
                // Mirrors the branch above: the per-100 g/ml column is kept unless the per-serving
                // column recognized more than DIFF_THRESHOLD more values. For 18 against 9 the
                // difference is 9, so the per-serving column wins.
                if (valuesRecognizedCount - secondValuesRecognizedCount <= DIFF_THRESHOLD) {
                    resultValues = ocrResult?.resultListFor100gOr100ml ?: listOf()
                    resultFlags = ocrResult?.isAccurateListFor100gOr100ml ?: listOf()
                    ocrResult?.resultListFor100gOr100ml
                } else {
                    resultValues = ocrResult?.resultListFor1Serving ?: listOf()
                    resultFlags = ocrResult?.isAccurateListFor1Serving ?: listOf()
                    ocrResult?.resultListFor1Serving
                }
            }

            val supportedNutritionLabelMarket = NFPSupportedMarket.getNFPSupportedMarket(requireContext())
            // getValue throws if the market requires a nutrient that this map does not contain.
            val indicesToCheck =
                supportedNutritionLabelMarket.mustRequiredNutrients.map { nutrientIndices.getValue(it) }
            // True when any required index holds a sentinel value in the chosen column. A null
            // column gives false.
            val isAnyRequiredNutrientMissing = resultListInUse?.withIndex()?.any { (index, value) ->
                index in indicesToCheck && (value == "unrecognized" || value == "not found")
            } ?: false
            if (isAnyRequiredNutrientMissing) {
                // Only the confirm action is hidden; the edit path through subtitleText still
                // opens the preview.
                binding.actionText.visibility = View.GONE
            }

            // Entries missing from secondValues read as null. Only the last one feeds
            // isPartiallyScannedEnd, and it is read from secondValues whichever column was chosen
            // above.
            val secondToLastValue = secondValues.getOrNull(secondValues.size - 2)
            val lastValue = secondValues.getOrNull(secondValues.size - 1)
            // True only for PerServing; for the other serving type the last entry is ignored.
            val isPartiallyScannedEnd = servingTypeVar == ServingType.PerServing &&
                (lastValue == "unrecognized" || lastValue == "not found")

            // Rows are built from the chosen column and the flags set in the same branch, so the
            // values and flags always refer to the same column.
            val nutritionItems =
                supportedNutritionLabelMarket.getScannedResultsForNutritionLabel(
                    requireContext(),
                    servingTypeVar,
                    resultListInUse,
                    resultFlags,
                    isPartiallyScannedEnd
                )
            adapter.submitList(nutritionItems)
        }

        binding.subtitleText.setOnClickListener {
            // Opens the preview unconfirmed, so the values can be edited.
            returnResult(servingTypeVar, false)
        }

        binding.actionText.setOnClickListener {
            // The tracking call runs on its own, and returnResult does not wait for it.
            viewLifecycleOwner.lifecycleScope.launch {
                WidgetComponentProvider().getPreferencesStore(requireContext())
                    .saveData().trackScannedOcrResultConfirm()
            }
            returnResult(servingTypeVar, true)
        }

        binding.footerText.setOnClickListener {
            // The flag is set before dismiss() because onDismiss reads it.
            isScanAgainSelected = true
            setFragmentResult(
                requestKey = REQ_KEY,
                result = bundleOf(KEY_ACTION to "scan_again")
            )
            dismiss()
        }

        binding.image.setOnClickListener {
            // Closing here falls through to onDismiss, which posts "dismiss".
            dismiss()
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        // Posts "dismiss" for every dismissal except scan again, including back press and tapping
        // outside.
        if (!isScanAgainSelected) {
            setFragmentResult(
                requestKey = REQ_KEY,
                result = bundleOf(KEY_ACTION to "dismiss")
            )
        }
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // On show, the sheet found by its id is expanded, then expandSheet expands the container
        // and locks dragging.
        dialog.setOnShowListener { di ->
            (di as BottomSheetDialog).findViewById<FrameLayout>(BottomSheetIds.sheet)
                ?.let {
                    val behavior = BottomSheetBehavior.from(it)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }

            expandSheet(di)
        }

        return dialog
    }

    companion object {
        private const val ARG_OCR_RESULT = "arg_ocr_result"
        private const val ARG_IS_IMPORTED_PHOTO = "is_imported_photo"
        /**
         * The other column must recognize strictly more than this many extra values before it
         * replaces the default one.
         */
        private const val DIFF_THRESHOLD = 8

        /**
         * The parent listens under this key and reads KEY_ACTION as either "scan_again" or
         * "dismiss".
         */
        const val REQ_KEY = "req_scanned_results"
        const val KEY_ACTION = "key_action"

        /**
         * Sent as the origin extra for the food edit page.
         */
        fun origin(): String = "ocr"

        /**
         * Stores the result and the import flag in the arguments, which the lazy ocrResult and
         * returnResult read back.
         */
        fun newInstance(
            ocrResult: OcrResult?, isImportedPhoto: Boolean
        ): ScannedResultsFragment = ScannedResultsFragment().apply {
            arguments = bundleOf(
                ARG_OCR_RESULT to ocrResult, ARG_IS_IMPORTED_PHOTO to isImportedPhoto
            )
        }
    }
}
