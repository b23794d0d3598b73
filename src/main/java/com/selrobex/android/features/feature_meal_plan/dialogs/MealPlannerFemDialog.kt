/*
 * A dialog for editing or deleting one meal plan entry by choosing a recipe portion and typing an
 * amount. onCreate reads the entry, portion, amount, result receiver and recipe source from the
 * arguments, then restores any edited values from saved state. onActivityCreated either fills the
 * views at once or loads the recipe in a coroutine on the IO dispatcher; the callback then fills
 * the views or dismisses and shows an error dialog. Typing and spinner choices update portionId
 * and portionAmount. Save and delete write them into the entry and send it either to a
 * ResultReceiver or to the parent MealPlannerEntriesDialog, then dismiss.
 */
package com.selrobex.android.features.feature_meal_plan.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.lifecycleScope
import app.recipe.widget.RecipeData
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.adapter.RecipePortionArrayAdapter
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe.RecipeSource
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeOverview
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.task.ViewDataLoadResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.OrientationDimensions
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InputDialogWithIcon
import com.selrobex.android.ui.customviews.CustomSpinner
import com.selrobex.android.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements WorkerTask.ProgressPresenter through showProgress and hideProgress, which swap the
 * content view and the loading indicator.
 */
class MealPlannerFemDialog : BaseDialogFragment(), WorkerTask.ProgressPresenter {

    companion object {
        /**
         * Saved-state keys for the original values; the current values reuse the argument keys, so
         * both sources are read the same way in onCreate.
         */
        private const val ORIGINAL_PORTION_ID_KEY = "original_portion_id"
        private const val ORIGINAL_PORTION_AMOUNT_KEY = "original_portion_amount"
    }
    /**
     * Stays null until loadViewData runs, unless set elsewhere; hasRecipe uses it to choose
     * between filling the views and loading.
     */
    private var recipe: Recipe? = null
    /**
     * The original values are fixed from the arguments and never edited; isAmountUnchanged
     * compares them with the current pair to tell whether the user changed anything.
     */
    private var originalPortionId: Long = 0
    private var portionId: Long = 0
    private var originalPortionAmount: Double = 0.0
    private var portionAmount: Double = 0.0
    /**
     * Mutated in place by refreshEntryInfo and then handed back unchanged in identity to the
     * receiver or the parent dialog.
     */
    private var mealPlanEntry: RecipeData? = null
    private var recipeSource: RecipeSource? = null
    private var portionAdapter: RecipePortionArrayAdapter? = null
    private var resultReceiver: ResultReceiver? = null
    /**
     * Filled only by onPortionSelected, so it stays empty for meal-day sources where the spinner
     * is hidden; it is sent in the receiver result.
     */
    private var portionDescription = ""

    // region View
    private var titleView: TextView? = null
    private var editButton: View? = null
    private var actionsView: View? = null
    private var portionEditText: EditText? = null
    private var recipeSummaryView: TextView? = null
    private var imageView: FSImageView? = null
    private var footerView: View? = null
    private var portionSpinner: CustomSpinner? = null
    private var deleteButton: View? = null
    private var saveButton: View? = null
    private var servingGramView: TextView? = null
    // endregion

    // region View Load
    private var loadTask: Job? = null
    private val taskCallback = object : WorkerTask.TaskCallbacks {
        private var applicationContext: Context? = null

        override fun onPreExecute() {
            applicationContext = context?.applicationContext
        }

        // Anything that is not a ViewDataLoadResult becomes null, which handleResult treats as
        // success.
        override suspend fun onTaskFinished(task: Any?) = handleResult(task as? ViewDataLoadResult)

        override fun onPostExecute() = Unit

        suspend fun handleResult(result: ViewDataLoadResult?) {
            try {
                // Cleared first so startLoadingTask may start a new load even if the rest of this
                // method returns early.
                loadTask = null

                // Stops here when the activity is finishing or the fragment is being removed, so
                // no views are touched after teardown.
                if (!isActiveDialog()) return

                // A null result is handled as success and fills the views; only an explicit
                // failure dismisses and shows the Unexpected error dialog.
                if (result == null || result.isSuccessful) {
                    activity?.invalidateOptionsMenu()
                    initViews()
                } else {
                    dismiss()
                    ErrorDialogHelper.showTypedDialog(
                        context,
                        parentFragmentManager,
                        tag,
                        ErrorDialogHelper.ErrorDialogType.Unexpected
                    )
                }
            } catch (e: Exception) {
                // Errors while handling the result are ignored
            }
        }
    }

    /**
     * False whenever the fragment has no activity.
     */
    private fun isActiveDialog(): Boolean {
        val act = activity ?: return false
        return !act.isFinishing && !isRemoving
    }

    fun hasRecipe(): Boolean =
        recipe != null

    /**
     * Content turns INVISIBLE and keeps its space, while the progress view turns GONE when hidden;
     * does nothing before the view exists.
     */
    private fun setLoadingVisible(show: Boolean) {
        val v = view ?: return
        v.findViewById<View>(ViewIds.meal_plan_fem_content).visibility =
            if (show) View.INVISIBLE else View.VISIBLE
        v.findViewById<View>(ViewIds.loading_progress).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    private fun startLoadingTask() {
        // Prevents two loads at once and a load without a context.
        if (loadTask != null || context == null || context?.applicationContext == null) return

        val appContext = context?.applicationContext!!
        // Launched in lifecycleScope so it is tied to the fragment lifecycle; only loadViewData
        // runs on IO, while progress and the callback stay on the main thread.
        loadTask = lifecycleScope.launch {
            taskCallback.onPreExecute()
            showProgress()
            val result = withContext(Dispatchers.IO) { loadViewData(appContext) }
            hideProgress()
            taskCallback.onTaskFinished(result)
        }
    }

    override fun hideProgress() = setLoadingVisible(false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Source-dependent visibility is set before any values are filled, on both the loaded and
        // the loading path.
        updateViewVisibility()
        if (hasRecipe())
            initViews()
        else
            startLoadingTask()
    }

    /**
     * With no entry the recipe becomes null and the result is still successful; a recipe marked
     * failed yields a failure result, which leads to dismissal, while the failed recipe stays
     * stored in the field.
     */
    suspend fun loadViewData(ctx: Context): ViewDataLoadResult {
        recipe = mealPlanEntry?.let {
            Recipe.loadRecipe(ctx, it.recipeID)
        }
        recipe?.let {
            if (it.failed) {
                return ViewDataLoadResult.emptyFailureResult
            }
        }
        return ViewDataLoadResult.emptySuccessfulResult
    }

    override fun allowsDismissOnBack() = false
    // endregion

    // region Fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, StyleRes.dialog_style)


        // Current and original values start equal; missing keys give Bundle defaults of 0, 0.0 or
        // null.
        arguments?.run {
            portionId = getLong("foods_portion_id")
            originalPortionId = portionId
            portionAmount = getDouble("foods_portion_amount")
            originalPortionAmount = portionAmount
            mealPlanEntry = getParcelable("meal_plan_edit_entry")
            resultReceiver = getParcelable("result_receiver_meal_plan_result_receiver")
            recipeSource = RecipeSource.fromOrdinal(
                getInt(
                    "meal_plan_entry_recipe_source"
                )
            )
        }

        // Applied after the arguments, because the arguments still hold the first values while the
        // saved state holds the user's edits from before recreation.
        savedInstanceState?.run {
            portionId = getLong("foods_portion_id")
            originalPortionId = getLong(ORIGINAL_PORTION_ID_KEY)
            portionAmount = getDouble("foods_portion_amount")
            originalPortionAmount = getDouble(ORIGINAL_PORTION_AMOUNT_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(LayoutIds.meal_plan_fem_dialog, container, false)

        titleView = rootView.findViewById(ViewIds.meal_plan_fem_title)
        editButton = rootView.findViewById(ViewIds.meal_plan_fem_edit_amount)
        actionsView = rootView.findViewById(ViewIds.meal_plan_fem_actions)
        portionEditText = rootView.findViewById(ViewIds.meal_plan_fem_amount_input)
        recipeSummaryView = rootView.findViewById(ViewIds.meal_plan_fem_recipe_overview)
        imageView = rootView.findViewById(ViewIds.meal_plan_fem_image)
        footerView = rootView.findViewById(ViewIds.meal_plan_fem_footer)
        portionSpinner = rootView.findViewById(ViewIds.meal_plan_fem_portion_spinner)
        deleteButton = rootView.findViewById(ViewIds.meal_plan_fem_delete)
        saveButton = rootView.findViewById(ViewIds.meal_plan_fem_save)
        servingGramView = rootView.findViewById(ViewIds.serving_gram_text)

        editButton?.setOnClickListener {
            focusAndSelectAmount()
        }

        deleteButton?.setOnClickListener {
            onDeleteClick(it)
        }

        saveButton?.setOnClickListener {
            onSaveClick(it)
        }

        // Each edit reparses the amount and refreshes both the overview text and the gram text.
        portionEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    updateAmountFromInput()
                    val isMealDaySource = isMealDaySource()
                    updateServingGramText(isMealDaySource, recipe?.gramsPerPortion ?: 0.0)
                }
            }
        })

        // Returns false from onEditorActionDone so the default IME action handling still runs.
        portionEditText?.setOnEditorActionListener { v, actionId, event ->
            onEditorActionDone(v, actionId, event)
        }


        // Spinner choices change portionId and portionDescription; the amount is left as typed.
        portionSpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                onPortionSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        })

        return rootView
    }

    override fun showProgress() = setLoadingVisible(true)

    override fun onStart() {
        super.onStart()

        // The padding dimension is doubled in getHorizontalPaddingPx and doubled again here; for a
        // 16px dimension, 16 * 2 * 2 = 64px is taken from the width.
        val paddingPx = getHorizontalPaddingPx() * getWidthMultiplier()
        val dlg: Dialog? = dialog
        val window: android.view.Window? = dlg?.window

        var width = OrientationDimensions.instance.secondarySize - paddingPx

        // Large screens use the maximum dialog width instead of the orientation's secondary size,
        // minus the same padding.
        if (context?.let { UIUtils.isLargeScreen(it) } as Boolean) {
            width = getMaxWidthPx() - paddingPx
        }

        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Both current and original values are written so onCreate can restore them and
     * isAmountUnchanged still compares against the first values.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putLong("foods_portion_id", portionId)
            putLong(ORIGINAL_PORTION_ID_KEY, originalPortionId)
            putDouble("foods_portion_amount", portionAmount)
            putDouble(ORIGINAL_PORTION_AMOUNT_KEY, originalPortionAmount)
        }
    }
    // endregion

    // region Helper
    private fun getWidthMultiplier() = 2
    /**
     * Times two to cover the left and right sides.
     */
    private fun getHorizontalPaddingPx(): Int = (resources.getDimensionPixelSize(Dimens.dialog_horizontal_padding) * 2)
    private fun getMaxWidthPx(): Int = resources.getDimensionPixelSize(Dimens.dialog_max_width)
    /**
     * Drives every visibility and text choice that differs by source.
     */
    private fun isMealDaySource() = (RecipeSource.MD == recipeSource)

    private fun handleUnchangedPortion(view: View) {
        if (originalPortionId == portionId && isAmountUnchanged()) {
            // No action is taken when nothing changed
        }
    }
    /**
     * Exact Double equality, so any parsed difference counts as a change.
     */
    private fun isAmountUnchanged(): Boolean = originalPortionAmount == portionAmount
    /**
     * This is the amount shown in the input for the original portion, derived from the stored
     * amount through amountToPortions.
     */
    private fun computeOriginalAmount(): Double =
        Utils.amountToPortions(recipe, originalPortionId, originalPortionAmount)

    /**
     * The parsed input becomes the current portion amount, and the overview text is rebuilt from
     * it.
     */
    private fun updateAmountFromInput() {
        portionAmount = Utils.getDoubleValue(portionEditText)
        updateRecipeOverviewText(context, portionAmount)
    }

    /**
     * Returns early when the summary view was never bound; the text is built with requireContext.
     */
    private fun updateRecipeOverviewText(context: Context?, amount: Double) {
        recipeSummaryView ?: return
        val ctx = requireContext()
        recipeSummaryView?.text = RecipeOverview.getDisplayUnitDescription(ctx, amount)
    }


    /**
     * The gram view is shown only for meal-day sources, and text is written only when grams per
     * portion is positive; 1.5 portions at 200 grams each prints as " (300" plus the short grams
     * string and ")", with no decimals.
     */
    private fun updateServingGramText(isMealDaySource: Boolean, gramAmountPerPortion: Double) {
        servingGramView?.setVisibleOrGone(isMealDaySource)
        if(isMealDaySource && gramAmountPerPortion > 0){
            val context = requireContext()
            lifecycleScope.launch {
                val gramText = servingGramView ?: return@launch
                // Reads the portionAmount field when the coroutine runs rather than a value passed
                // in.
                val gramValue = portionAmount * gramAmountPerPortion
                val gramAmount =
                    Utils.printAmount(context, gramValue, 0) + context.getString(StringIds.grams_short)
                gramText.text = " ($gramAmount)"
            }
        }
    }

    /**
     * Selects all text before focusing so typing replaces the whole amount.
     */
    private fun focusAndSelectAmount() {
        portionEditText?.selectAll()
        portionEditText?.requestFocus()
        portionEditText?.let { UIUtils.showKeyboard(it) }
    }

    private fun onPortionSelected(position: Int) {
        // A position with no item leaves the current id and description untouched; a null
        // description becomes empty.
        val selectedItem = portionAdapter?.getItem(position) as RecipePortion?
        selectedItem?.let {
            portionId = it.id
            portionDescription = it.description ?: ""
        }
    }

    fun onEditorActionDone(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action clears focus and hides the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            portionEditText?.clearFocus()
            UIUtils.hideKeyboard(portionEditText)
        }
        return false
    }

    private fun onDeleteClick(view: View) {
        // The parent tag chooses the route: the saved-meal host gets a Bundle through the
        // ResultReceiver, any other parent is updated directly.
        if ("saved_meal_host_fragment" == parentTag) {
            sendResultToReceiver(view.context, isDeleteEvent = true)
        } else {
            notifyEntriesDialog(view.context, isDeleteEvent = true)
        }
    }

    private fun onSaveClick(view: View) {
        // handleUnchangedPortion has no effect, so save always sends the entry, changed or not.
        handleUnchangedPortion(view)

        if ("saved_meal_host_fragment" == parentTag) {
            sendResultToReceiver(view.context, isDeleteEvent = false)
        } else {
            notifyEntriesDialog(view.context, isDeleteEvent = false)
        }
    }

    private fun notifyEntriesDialog(context: Context, isDeleteEvent: Boolean) {
        refreshEntryInfo()
        val arguments = this.arguments
        // With no arguments the position becomes Int.MIN_VALUE; with arguments but no key, Bundle
        // returns 0.
        val position = arguments?.getInt("meal_plan_edit_entry_position")
        val dialog = findParentFragment() as MealPlannerEntriesDialog?
        dialog?.applyEditedEntry(mealPlanEntry as MealPlanEntry?, position ?: Int.MIN_VALUE, isDeleteEvent)
        dismiss()
    }

    /**
     * Sends the result with code Int.MIN_VALUE; position and meal item id are added only when
     * arguments exist, so the receiver must cope with their absence.
     */
    private fun sendResultToReceiver(context: Context, isDeleteEvent: Boolean) {
        refreshEntryInfo()

        val arguments = this.arguments
        val result = Bundle()

        if (arguments != null) {
            result.putInt(
                "meal_plan_edit_entry_position",
                arguments.getInt("meal_plan_edit_entry_position")
            )
        }

        result.putParcelable("meal_plan_edit_entry", mealPlanEntry)
        result.putBoolean("meal_plan_is_delete_entry", isDeleteEvent)
        result.putString("portion_description", portionDescription)

        // Pass the meal ID if available
        if (arguments != null) {
            result.putLong(
                "meal_item_id",
                arguments.getLong("meal_item_id")
            )
        }

        resultReceiver?.send(Int.MIN_VALUE, result)
        dismiss()
    }

    /**
     * Writes the current portion id, amount and serving description into the entry inside a
     * coroutine in lifecycleScope; nothing happens when there is no entry.
     */
    private fun refreshEntryInfo() {
        if (mealPlanEntry != null) {
            val context = context
            lifecycleScope.launch {
                // Stays null when there is no context or no recipe, and that null is still passed
                // to setMyServingDescription.
                val strServingDescription = context?.let { ctx ->
                    recipe?.let { recipe ->
                        MealPlan.getManualServingDescription(
                            ctx,
                            recipe,
                            recipe.getPortion(portionId),
                            portionAmount
                        )
                    }
                }
                mealPlanEntry?.recipePortionID = portionId
                // The stored amount is converted from the current portion amount through
                // Utils.portionsToAmount rather than copied as typed.
                mealPlanEntry?.portionAmount =
                    Utils.portionsToAmount(recipe, portionId, portionAmount)
                // The entry's recipe reference is refreshed only when a context is present,
                // keeping the entry's own name or an empty one.
                if (context != null) {
                    mealPlanEntry?.setRefRecipe(
                        context,
                        recipe as Recipe,
                        portionId,
                        portionAmount,
                        mealPlanEntry?.name ?: ""
                    )
                }
                mealPlanEntry?.setMyServingDescription(strServingDescription)
            }
        }
    }


    /**
     * Meal-day sources show only the recipe summary; all other sources show the footer, image and
     * portion spinner instead.
     */
    private fun updateViewVisibility() {
        val isMealPlanSource = isMealDaySource()
        footerView?.visibility = if (isMealPlanSource) View.GONE else View.VISIBLE
        imageView?.visibility = if (isMealPlanSource) View.GONE else View.VISIBLE
        portionSpinner?.visibility = if (isMealPlanSource) View.GONE else View.VISIBLE
        recipeSummaryView?.visibility = if (isMealPlanSource) View.VISIBLE else View.GONE
    }

    private fun setViewsValues(
        context: Context?,
        mealItemName: String,
        portionId: Long,
        portionAmount: Double
    ) {
        val isMealPlanSource = isMealDaySource()

        // The title is set directly, while the input text is set inside a coroutine.
        titleView?.text = mealItemName

        lifecycleScope.launch {
            // Setting the text fires the TextWatcher, so portionAmount is replaced by the value
            // parsed back from this formatted string.
            portionEditText?.setText(context?.let {
                Utils.printDefaultNaturallyRoundedMaxTwoDecimalPlaces(
                    it,
                    portionAmount
                )
            })
        }

        if (isMealPlanSource) {
            updateRecipeOverviewText(context, portionAmount)
        } else {
            // The adapter is built once from the recipe's portions, or from an empty list when
            // there is no recipe or context, and reused on later calls.
            if (portionAdapter == null) {
                portionAdapter = context?.let {
                    RecipePortionArrayAdapter(
                        it,
                        LayoutIds.portion_spinner_item,
                        LayoutIds.portion_spinner_dropdown_item,
                        recipe?.portions?.toMutableList() ?: mutableListOf()
                    )
                }
            }

            portionSpinner?.adapter = portionAdapter

            val portionPosition = portionAdapter?.let {
                it.findPositionById(portionId)
            } as Int
            // A portion id not in the adapter falls back to the first item; the resulting
            // selection goes through onPortionSelected, which then sets portionId to that item's
            // id.
            portionSpinner?.setSelection(if (portionPosition == -1) 0 else portionPosition)
        }
    }

    private fun initViews() {
        // Nothing is filled when the entry or its display title is null; an unchanged amount is
        // shown converted by computeOriginalAmount, an edited one as typed.
        mealPlanEntry?.displayTitle?.let {
            setViewsValues(
                context,
                it,
                portionId,
                if (isAmountUnchanged()) computeOriginalAmount() else portionAmount
            )
        }

        // Limits input to positive numbers with at most two decimal places.
        portionEditText?.setFilters(
            InputDialogWithIcon.DialogInputType.TWO_DECIMAL_PLACES_DOUBLE_POSITIVE.getInputFilters()
        )

        // Opening the spinner drops focus from the amount field and hides the keyboard so the list
        // is not covered.
        portionSpinner?.setSpinnerEventsListener(object : CustomSpinner.OnSpinnerEventsListener {
            override fun onSpinnerOpened(spin: AppCompatSpinner) {
                portionEditText?.clearFocus()
                UIUtils.hideKeyboard(portionEditText)
            }

            override fun onSpinnerClosed(spin: AppCompatSpinner) = Unit
        })

        // Gram text is refreshed last so it uses the amount set while the views were filled.
        val isMealDaySource = isMealDaySource()
        updateServingGramText(isMealDaySource, recipe?.gramsPerPortion ?: 0.0)
    }
    // endregion
}
