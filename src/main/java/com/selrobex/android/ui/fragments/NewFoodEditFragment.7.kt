package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.parseDecimal
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.util.Utils
import routing.ExerciseDiaryRoutingImpl
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.launch

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {
    private var actionBarTitle: TextView? = null

    // Falls back to the stored potassium unit when the input shows no measure
    private fun fetchChosenPotassiumUnits(): Measure {
        val defaultMeasure = ObjectRef<Measure>()
        defaultMeasure.element = Measure.mg
        launch {
            defaultMeasure.element = viewModel.chosenPotassiumUnits()
        }
        return binding.root.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput).selectedUnitMeasurement as? Measure?:defaultMeasure.element
    }

    /**
     * Returns false only when the fiber text matches the recipe and the fiber input's unit has the
     * recipe's measure name. Without a fiber input, the view model's selected measure is compared
     * by name instead.
     */
    private fun hasUnitChanged(passedRecipe: Recipe): Boolean {
        return if (binding.root.findViewById<View?>(ViewIds.fiberInput) != null) {
            if (hasSameValue(binding.root.findViewById<CustomNumericInputLayout>(
                    ViewIds.fiberInput).getInputValueText(),
                    passedRecipe.getFiberText())) {
                val rdi = binding.root.findViewById<CustomNumericInputLayout>(
                    ViewIds.fiberInput).selectedUnitMeasurement
                if ((rdi as? Measure)?.name == passedRecipe.getMeasureName()) return false
            }
            true
        } else viewModel.getSelectedMeasure()?.name!=passedRecipe.getMeasureName()
    }

    /**
     * An empty text input counts as unchanged, as does a missing one.
     */
    private fun hasTextChanged(passedRecipe: Recipe): Boolean {
        return (binding.root.findViewById<View?>(ViewIds.textInput) != null && !TextUtils
            .isEmpty(binding.root.findViewById<CustomTextInputLayout>(
                ViewIds.textInput).getInputValueText())
                && binding.root.findViewById<CustomTextInputLayout>(
            ViewIds.textInput).getInputValueText() != passedRecipe.getTextValue())
    }

    // Falls back to the stored vitamin D unit when the input shows no measure
    private fun fetchChosenVitDUnits(): Measure {
        val defaultMeasure = ObjectRef<Measure>()
        defaultMeasure.element = Measure.mcg
        launch { defaultMeasure.element = viewModel.chosenVitDUnits() }
        return binding.root.findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput).selectedUnitMeasurement as? Measure?:defaultMeasure.element
    }

    private fun loadArgumentsIntoViewModel() {
        arguments?.getParcelable<Recipe>(FoodEditPreviewComposeFragment.recipeKey)?.duplicate()?.let {
            viewModel.setRecipe(it)
        }
        arguments?.getParcelable<RecipeJournalEntry>(FoodEditPreviewComposeFragment.entryKey)?.duplicate()?.let {
            viewModel.setEntry(it)
        }
        arguments?.getParcelable<ExerciseDiaryRoutingImpl?>("ocr_result")?.let {
            viewModel.setOcrResult(it)
        }
        // A missing nutrition bundle becomes an empty Bundle, so the view model always receives
        // one.
        viewModel.nutritionFacts.setBundle(arguments?.getBundle(NutritionFactsBundle.key())?:Bundle())

        // Missing vote data defaults to a count of 0 and an empty list.
        viewModel.setVoteData(Pair(arguments?.getInt("food_vote_num")?:0,
            arguments?.getParcelableArrayList<Parcelable?>("food_vote_list")?:ArrayList()))
    }

    /**
     * Without a sodium input there is nothing to compare, so the entry counts as unchanged.
     * Otherwise the portion amount times the entered sodium value is compared with the stored
     * per-entry sodium passed through Utils.roundToPlaces(..., 3).
     */
    private suspend fun hasSodiumChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        return if (binding.root.findViewById<View?>(ViewIds.sodiumInput) == null) {
            false
        } else passedEntryCalculatedPortionAmount * getSodiumValue() != Utils.roundToPlaces(
            passedEntry.sodiumPerEntry, 3)
    }

    private fun bindActionBarTitle() {
        // Stays null when the fragment is not shown as a dialog.
        actionBarTitle = dialog?.findViewById<TextView>(ViewIds.title)
    }

    /**
     * Same check as sodium, but the sugar text is parsed with the context's decimal format. For
     * example, portion 2 and input "1.5" give 3.0, which is compared with the stored per-entry
     * sugar rounded by the same call.
     */
    private suspend fun hasSugarChanged(passedEntryCalculatedPortionAmount: Double, passedEntry: RecipeJournalEntry): Boolean {
        return if (binding.root.findViewById<View?>(ViewIds.sugarInput) == null) {
            false
        } else passedEntryCalculatedPortionAmount * binding.root.findViewById<CustomNumericInputLayout>(
                ViewIds.sugarInput).getInputValueText().parseDecimal(requireContext()) != Utils.roundToPlaces(
            passedEntry.sugarPerEntry, 3)
    }

    interface EmptyMarker

    private fun onSubmitClick(view: View) {
        // refreshValidation runs without waiting for the launched submit to finish.
        launch { submitForm() }
        refreshValidation()
    }

    private fun onRefreshClick(view: View) {
        launch { refreshAll() }
        refreshValidation()
    }

    private fun onPhotoClick(view: View) {
        val intent = buildResultIntent()
        addPreviewExtras(intent)
        launch { takePhoto() }
        // The imported-photo flag is copied from the host activity's intent and defaults to false.
        intent.putExtra("is_imported_photo",
                requireActivity().intent.getBooleanExtra("is_imported_photo", false))
        startActivityForResult(
            intent,
            FoodEditPreviewComposeFragment.requestCode
        )
    }

    private fun onCoroutineClick(view: View) {
        launch { coroutineSetup() }
    }

    private fun onRecalculateClick(view: View) {
        launch { recalculateAll() }
        refreshValidation()
    }

    companion object {
        // No checks are performed on the lists
        fun checkValueLists(
            valueListFor1Serving: List<Any>,
            valueListFor100gOr100ml: List<Any>
        ) {
        }

        // No checks are performed on the lists
        fun checkPerHundredValueLists(
            valueListFor1Serving: List<Any>,
            valueListFor100gOr100ml: List<Any>
        ) {
        }
    }
}
