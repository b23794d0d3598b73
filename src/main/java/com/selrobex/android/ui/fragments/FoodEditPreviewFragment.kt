/*
 * Shows a read-only preview of an edited or newly created food, with its nutrition panel, changed
 * values highlighted and a notice explaining the highlighting. Everything it shows comes from the
 * fragment arguments: the edited entry and recipe, the changed-value list, the serving type and an
 * EditSource marker. When Save is tapped, createSaveStrategy picks a strategy from that marker.
 * For NEW_CREATE_FOOD it returns the built FoodEditArgs to the calling activity. For NEW_EDIT_FOOD
 * it saves the recipe in the background and relaunches the caller. Any other or missing source
 * does nothing.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.analytics.Analytics
import com.selrobex.android.domain.FoodEntry2
import com.selrobex.android.domain.Recipe
import com.selrobex.android.domain.ServingType
import com.selrobex.android.edit.FoodEditArgs
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.customviews.HighlightableItem
import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FoodEditPreviewFragment() : AbstractFragment(ScreenInfo.foodImageCaptureDisplayScreen) {

    override fun getToolbarTitle(): String? {
        return getString(R.string.photos_submit_preview)
    }

    /**
     * Each step looks views up through requireView or view, so this must run only once the
     * fragment's view exists.
     */
    override fun onInitViews() {
        super.onInitViews()
        bindNutritionPanel()
        setupHighlightedText()
        hideEditButtons()
        setClickListeners()
    }

    /**
     * Binds the panel only when an edited entry with nutritional facts is present; otherwise the
     * panel is left untouched.
     */
    private fun bindNutritionPanel() {
        var editedEntry = arguments?.getParcelable<FoodEntry2>(editedEntryKey)
        val editedFood = arguments?.getParcelable<Recipe>(editedFoodKey)

        // The edited recipe is applied to the entry before its nutritional facts are read, so the
        // panel reflects the edited values. If either argument is missing, this step is skipped.
        editedEntry?.let { entry ->
            editedFood?.let(entry::applyRecipe)
        }

        val foodEditArgs = FoodEditArgs().apply {
            // With no arguments, an empty Bundle gives FoodEditArgs its defaults rather than
            // failing.
            setFromBundle(arguments ?: Bundle())
        }

        editedEntry?.nutritionalFacts()?.let {
            val nutritionPanel: NativeNutritionalFactsPanel = requireView().findViewById(ViewIds.nutritional_facts_panel)
            // The safe cast checks only that the value is a List; the element type is not
            // verified. A missing or non-list value becomes an empty list below.
            val changedValuesList: List<HighlightableItem>? = arguments?.getSerializable(changedValuesKey) as? List<HighlightableItem>

            nutritionPanel.bind(it, foodEditArgs, changedValuesList ?: emptyList())
        }
    }

    /**
     * When creating new food there is nothing to compare against, so the notice is hidden and no
     * highlights are applied.
     */
    private fun setupHighlightedText() {
        if (isCreatingNewFood()) {
            val highlightedTextView = requireView().findViewById<TextView>(ViewIds.existing_food_highlighted_text)
            highlightedTextView.visibility = View.GONE
            return
        }

        showChangesNotice(loadChangedValues() ?: emptyList())
    }

    private fun showChangesNotice(changedValues: List<HighlightableItem>) {
        val highlightText = getString(R.string.custom_entry_edit_blue)
        val generalTextViewText = getString(R.string.custom_entry_edit_updates_highlighted, highlightText)
        // For example, a four-character highlight word found at index 10 gets both spans over
        // offsets 10 to 14.
        val startIndex = generalTextViewText.indexOf(highlightText)

        showHighlightedText(SpannableStringBuilder(generalTextViewText), startIndex, highlightText)

        updateHighlightVisibility(changedValues)
    }

    /**
     * Applies each changed item's highlight to the current view as a side effect, and returns the
     * raw argument list. A null return means no changed values were passed.
     */
    private fun loadChangedValues(): List<HighlightableItem>? {
        val changedValuesTmp: MutableList<HighlightableItem> = mutableListOf()
        val changedValuesList: List<HighlightableItem>? =
            arguments?.getSerializable(changedValuesKey) as? List<HighlightableItem>

        changedValuesList?.let { changedValuesTmp.addAll(it) }

        // If the view is gone, the highlights are silently skipped, but the list is still
        // returned.
        view?.let { localView ->
            changedValuesTmp.forEach { it.applyHighlight(localView) }
        }

        return changedValuesList
    }

    /**
     * The notice only makes sense when something is highlighted, so an empty list hides it.
     */
    private fun updateHighlightVisibility(listToShow: List<HighlightableItem>) {
        val highlightedTextView = requireView().findViewById<TextView>(ViewIds.existing_food_highlighted_text)
        if (listToShow.isNotEmpty())
            highlightedTextView.visibility = View.VISIBLE
        else
            highlightedTextView.visibility = View.GONE
    }

    private fun showHighlightedText(
        ssb: SpannableStringBuilder,
        startIndex: Int,
        highlightText: String
    ) {
        // The colour span and the bold span share the same range, so the highlight word is both
        // blue and bold. INCLUSIVE_INCLUSIVE extends both spans to text inserted at either edge.
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.nfp_preview_highlighted_blue_color
                )
            ),
            startIndex,
            startIndex + highlightText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        ssb.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            startIndex + highlightText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        requireView().findViewById<TextView>(ViewIds.existing_food_highlighted_text).text = ssb
    }

    /**
     * Safe calls make this a no-op when the view or a button is absent from the layout.
     */
    private fun hideEditButtons() {
        view?.findViewById<View>(R.id.edit_food_btn)?.visibility = View.GONE
        view?.findViewById<View>(R.id.edit_food_btn)?.visibility = View.GONE
        view?.findViewById<View>(R.id.edit_food_btn)?.visibility = View.GONE
        view?.findViewById<View>(R.id.is_this_info_correct_tv)?.visibility =
            View.GONE
    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(ViewIds.back_btn)
            .setOnClickListener {
                trackEvent(requireContext(), Analytics.FoodUnits.events, Analytics.FoodUnits.modified, Analytics.FoodUnits.events)
                this@FoodEditPreviewFragment.goBack()
            }

        requireView().findViewById<TextView>(ViewIds.save_btn)
            .setOnClickListener {
                performSaveAction()
            }
    }

    /**
     * The saved event is tracked for every source except NEW_CREATE_FOOD, including a missing
     * source.
     */
    private fun performSaveAction() {
        if (!isCreatingNewFood())
            trackEvent(requireContext(), Analytics.FoodUnits.events, Analytics.FoodUnits.saved, Analytics.FoodUnits.events)

        val editSource = arguments?.getSerializable("preview_food_edit_came_from") as? EditSource
        createSaveStrategy(editSource).onSave()
    }

    private fun createSaveStrategy(editSource: EditSource?) = when (editSource) {
        EditSource.NEW_CREATE_FOOD -> object : SaveStrategy {
            override fun onSave() {
                val args = createArgs()
                applyServingType(args)
                returnResult(args)
            }

            // The serving type falls back to perServing when the argument is missing or not a
            // ServingType.
            private fun createArgs(): FoodEditArgs {
                return FoodEditArgs().apply {
                    setFromBundle(arguments ?: Bundle())

                    val editedFood = arguments?.getParcelable<Recipe>(editedFoodKey)
                    editedFood?.let {
                        populate(
                            requireContext(),
                            it,
                            arguments?.getSerializable(FoodEditArgs.servingTypeKey) as? ServingType
                                ?: ServingType.perServing
                        )
                    }
                }
            }

            // Overrides the serving type only when the argument is present. The cast assumes the
            // stored value is a ServingType.
            private fun applyServingType(args: FoodEditArgs) {
                (arguments?.getSerializable(FoodEditArgs.servingTypeKey))?.let {
                    args.setServingType(it as ServingType)
                }
            }

            // The result is set before finish so that it is delivered to the caller.
            private fun returnResult(args: FoodEditArgs) {
                activity?.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtras(args.toBundle())
                )
                activity?.finish()
            }
        }

        EditSource.NEW_EDIT_FOOD -> FoodSaveStrategy()

        else -> NoOpSaveStrategy()
    }

    /**
     * Returns true only for NEW_CREATE_FOOD. A missing or unknown source counts as editing.
     */
    private fun isCreatingNewFood(): Boolean {
        val editSource = arguments?.getSerializable("preview_food_edit_came_from") as? EditSource
        return editSource?.let { source ->
            return when (source) {
                EditSource.NEW_CREATE_FOOD -> true
                else -> false
            }
        } ?: false
    }

    override val screenType: ScreenType
        get() = ScreenType.FoodEditPreview

    enum class EditSource {
        NEW_CREATE_FOOD,
        NEW_EDIT_FOOD
    }

    companion object {
        /**
         * Bundle keys, shared by this fragment's readers and by whoever builds its arguments.
         */
        val changedValuesKey = "changed_values"
        val saveRequestCode: Int = 10000
        val editedFoodKey = "edited_food"
        val editedEntryKey = "edited_entry"
        val highlightColor = Color.parseColor("#598be4")


        /**
         * These keys can be read anywhere but reassigned only inside the companion object.
         */
        var energyUnitsKey = "chosen_energy_units"
            private set
        var vitDUnitsKey = "chosen_vit_d_units"
            private set
        var calciumUnitsKey = "chosen_calcium_units"
            private set
        var ironUnitsKey = "chosen_iron_units"
            private set
        var potassiumUnitsKey = "chosen_potassium_units"
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null saved state means this is a first creation, not a restore, so the shown event is
        // not counted again on rotation.
        if (savedInstanceState == null) {
            trackEvent(requireContext(), Analytics.FoodUnits.events, Analytics.FoodUnits.shown, Analytics.FoodUnits.events)
        }
    }

    /**
     * Runs on the fragment's coroutine scope and does nothing when no edited recipe was passed.
     */
    private inner class FoodSaveStrategy : SaveStrategy {
        override fun onSave() {
            this@FoodEditPreviewFragment.launch {
                val food = arguments?.getParcelable<Recipe>(editedFoodKey) ?: return@launch

                // saveFood returns a string: empty means failure, shown as a generic error. Text
                // not starting with SUCCESS: is shown to the user as-is. Otherwise, the rest is
                // the new recipe id; for example, SUCCESS:42 yields 42.
                async { saveFood(food) }.await().let { result ->
                    when {
                        result.isEmpty() -> showError(null)
                        result.indexOf("SUCCESS:") != 0 -> this@FoodEditPreviewFragment.showMessage(result)
                        else -> {
                            val recipeId = result.substring("SUCCESS:".length).toLong()
                            food.notifySaved(requireContext())
                            // The ids must be stored before returnToCaller, because that method
                            // copies the arguments into the relaunch intent.
                            storeRecipeIds(recipeId)
                            returnToCaller(this@FoodEditPreviewFragment)
                        }
                    }
                }
            }
        }

        /**
         * Switches to the IO dispatcher so the save does not block the main thread. It falls back
         * to perServing like createArgs.
         */
        private suspend fun saveFood(recipe: Recipe) =
            withContext(Dispatchers.IO) {
                recipe.save(
                    requireContext(),
                    arguments?.getSerializable(FoodEditArgs.servingTypeKey) as? ServingType
                        ?: ServingType.perServing
                )
            }

        private fun returnToCaller(returnTo: FoodEditPreviewFragment) {
            val newIntent = Intent()
            // CLEAR_TOP is set so that launching returns to an existing instance of the target,
            // removing the screens above it instead of stacking a new copy.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            newIntent.putExtras(returnTo.arguments ?: Bundle())
            returnTo.launchIntent(newIntent)
        }

        /**
         * Writes the saved recipe id and resets the local entry id to 0 in the fragment's own
         * arguments.
         */
        private fun storeRecipeIds(recipeId: Long) {
            arguments?.putLong("foods_recipe_id", recipeId)
            arguments?.putLong("foods_entry_local_id", 0L)
        }
    }

    /**
     * Used when the edit source is missing or unrecognised, so tapping Save has no effect.
     */
    private class NoOpSaveStrategy : SaveStrategy {
        override fun onSave() {
            // Do nothing.
        }
    }
}
