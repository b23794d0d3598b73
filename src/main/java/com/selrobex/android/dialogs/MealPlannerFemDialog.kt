/*
 * Edits the portion and amount of one meal plan recipe entry and hands the edited entry back to
 * whoever opened the dialog. onCreate takes the starting portion id, amount, entry, result
 * receiver and source from the arguments, with saved state taking over the current and original
 * values. onActivityCreated binds the views at once if a recipe is present, otherwise it starts a
 * LoadTask whose callback calls setupViews once the recipe is in. While the dialog is open, the
 * amount field follows the edit text through a TextWatcher and the spinner sets portionId. Save
 * and delete both write the values into the entry through dispatchResult, then either call the
 * calling MealPlannerEntriesDialog directly or send a Bundle through the ResultReceiver, chosen by
 * comparing parentTag with the saved meal host tag.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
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
import androidx.fragment.app.DialogFragment

import com.selrobex.android.DataHolder
import com.selrobex.android.FSImageView
import com.selrobex.android.R
import com.selrobex.android.ViewExtensions
import com.selrobex.android.adapter.PortionSpinnerAdapter
import com.selrobex.android.device.DeviceSizeExtensions
import com.selrobex.android.domain.FoodBase
import com.selrobex.android.domain.MealPlanRecipeEntry
import com.selrobex.android.domain.PortionFormatter
import com.selrobex.android.domain.Portion
import com.selrobex.android.domain.Recipe
import com.selrobex.android.task.LoadTask
import com.selrobex.android.task.NutritionFormatter
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.AppSettings
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.customviews.CustomSpinner
import com.selrobex.android.ui.fragments.AbstractFragment.FragmentState
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.ui.fragments.SavedMealHostFragment

/**
 * The overrides of hasRecipe, loadViewData, clearDialogViewCache, onLoadStarted, onLoadFinished
 * and shouldRefreshOnResume are the hooks through which the base class, the interfaces and
 * LoadTask work with this dialog.
 */
class MealPlannerFemDialog() : BaseDialogFragment(), AsyncCallbacks.RefreshCallback, DataHolder {
    private var titleView: TextView? = null

    private var portionAmountHolder: View? = null
    private var portionAmountEdit: EditText? = null
    private var portionAmountDescription: TextView? = null

    /**
     * The icon, divider and spinner are shown only outside meal plan entry mode, as set by
     * updateViewVisibility.
     */
    private var portionDescriptionIcon: FSImageView? = null

    private var portionDivider: View? = null
    private var portionSpinner: CustomSpinner? = null

    private var negativeButton: View? = null
    private var positiveButton: View? = null

    /**
     * Shown only in meal plan entry mode; its text is rebuilt by updateGramText after each edit.
     */
    private var servingGramText: TextView? = null

    /**
     * Built once in bindPortion from the recipe portions; while it is null, onPortionSelected does
     * nothing.
     */
    private var portionAdapter: PortionSpinnerAdapter? = null


    /**
     * Used only by sendResultBundle; when it is null, the result bundle is not delivered.
     */
    private var resultReceiver: ResultReceiver? = null

    /**
     * The entry under edit; being Parcelable lets it travel in the argument bundle and back in the
     * result bundle.
     */
    interface MealPlanEntry : Parcelable, AmountListener
    {
        fun getEditedDescription(): String?
        fun getRecipeId(): Long
        fun setPortionId(portionId: Long)
        fun setPortionDescription(portionDescription: String?)
        fun updateFromRecipe(context: Context, recipe: Recipe, portionId: Long, amount: Double, mealTitle: String)
        fun getPortionDescription(): String?
        fun getEntryId() : Long
    }

    /**
     * In dispatchResult, onAmountChanged is given grams from calculateGrams rather than the raw
     * amount typed by the user.
     */
    interface AmountListener {
        fun getAmount() : Double
        fun onAmountChanged(newAmount: Double)
    }

    /**
     * Non-null while a load is running, so loadRecipe cannot start a second one; onPostExecute
     * sets it back to null.
     */
    private var loadTask: LoadTask? = null
    private var cache: MutableMap<Any, Any>? = null
    /**
     * Filled by loadViewData; dispatchResult, bindPortion and the gram text all read it.
     */
    private var recipe: Recipe? = null

    /**
     * The original values come from the arguments and stay fixed; trackAmountChange and
     * isAmountUnchanged compare the current values against them.
     */
    private var originalPortionId: Long = 0
    private var portionId: Long = 0

    private var originalAmount: Double = 0.0
    private var amount: Double = 0.0

    /**
     * Set only when a spinner item is picked, so it stays empty until then; sendResultBundle
     * returns it under "portion_description".
     */
    private var portionDescription: String = ""

    private var mealEntry: MealPlanEntry? = null

    /**
     * A source of MD switches the dialog into meal plan entry mode.
     */
    private var mealSource: FoodBase.FoodSource? = null

    private fun getTabletDialogWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.meal_planner_dialog_tablet_width)
    }

    private fun isAmountUnchanged(): Boolean {
        // Exact double equality, so any parsed edit that differs at all counts as a change.
        return originalAmount == amount
    }

    private fun isMealPlanEntry(): Boolean {
        return FoodBase.FoodSource.MD == mealSource
    }

    enum class Source {
        MealPlannerEntriesDialog,
        NewSavedMeal,
        NullSource
    }

    // Writes the chosen portion and amount back into the edited meal plan entry
    private fun dispatchResult() {
        // Requires the recipe to be loaded, because updateFromRecipe is passed recipe cast to a
        // non-null Recipe. The description is worked out from the current portion and amount
        // before the entry is touched, and it is written last so it is the final description set.
        mealEntry?.let { it->
            val portionDescription: String? = context?.let { context ->
                recipe?.let { recipe ->
                    NutritionFormatter.describePortion(context, recipe, recipe.findPortion(portionId), amount)
                }
            }

            it.setPortionId(portionId)
            it.onAmountChanged(AppSettings.FormatHelper.calculateGrams(recipe, portionId, amount))
            context?.let { context ->
                mealEntry?.let { entry ->
                    entry.updateFromRecipe(context, recipe as Recipe, portionId, amount, entry.getEditedDescription() ?: "")
                }
            }

            mealEntry?.setPortionDescription(portionDescription)
        }
    }

    private fun updateAmountDescription(context: Context?, amount: Double) {
        // Formats with requireContext(), so this must run while the fragment is attached.
        portionAmountDescription?.let { textView ->
            textView.text = PortionFormatter.instance.format(requireContext(), amount)
        }
    }

    private fun returnToEntries(context: Context, deleteEntry: Boolean) {
        dispatchResult()

        // Falls back to Int.MIN_VALUE when there are no arguments; the safe call on the next line
        // skips the update if callerFragment is null.
        val targetPosition = this.arguments?.getInt("meal_plan_edit_entry_position") ?: Int.MIN_VALUE

        (callerFragment as MealPlannerEntriesDialog?)?.updateEntry(this.mealEntry as MealPlanRecipeEntry?, targetPosition, deleteEntry)
        this.dismiss()
    }

    private fun sendResultBundle(context: Context, deleteEntry: Boolean) {
        dispatchResult()

        // A missing position key reads as 0 through getInt. The result is sent with code
        // Int.MIN_VALUE, along with the entry, the delete flag, the spinner's portionDescription
        // and the meal item id.
        val bundle = this.arguments

        val returnArguments = Bundle()
        if (bundle != null) {
            returnArguments.putInt("meal_plan_edit_entry_position", bundle.getInt("meal_plan_edit_entry_position"))
        }
        returnArguments.putParcelable("meal_plan_edit_entry", mealEntry)
        returnArguments.putBoolean("meal_plan_is_delete_entry", deleteEntry)
        returnArguments.putString("portion_description", portionDescription)
        arguments?.let {
            returnArguments.putLong("meal_item_id", it.getLong("meal_item_id"))
        }
        resultReceiver?.send(Int.MIN_VALUE, returnArguments)
        dismiss()
    }

    private fun updateViewVisibility() {
        val isMealPlanEntry = isMealPlanEntry()

        // Despite its name, this holds a visibility constant: GONE in meal plan entry mode,
        // VISIBLE otherwise.
        val isRecipeMode = if (isMealPlanEntry) View.GONE else View.VISIBLE
        portionDescriptionIcon?.visibility = isRecipeMode
        portionSpinner?.visibility = isRecipeMode
        portionDivider?.visibility = isRecipeMode

        // The text amount description is the reverse of the portion controls, so only one of the
        // two ever shows.
        portionAmountDescription?.visibility = if (isMealPlanEntry) View.VISIBLE else View.GONE
    }

    private fun bindPortion(context: Context?, portionDescription: String, portionId: Long, amount: Double) {
        val isMealPlanEntry = isMealPlanEntry()

        // The title shows the portion description given by the entry.
        titleView?.text = portionDescription
        portionAmountEdit?.setText(context?.let { AppSettings.FormatHelper.formatAmount(it, amount) })

        if (!isMealPlanEntry) {
            if (this.portionAdapter == null) {
                this.portionAdapter = context?.let {
                    // Without a loaded recipe, the adapter starts with an empty portion list.
                    PortionSpinnerAdapter(it, R.layout.fem_portion_spinner_display_item_text, R.layout.fem_portion_spinner_drop_down_item_text, recipe?.portions ?: emptyList())
                }
            }

            portionSpinner?.adapter = portionAdapter
            // The cast to Int fails if no adapter could be built, which happens when context is
            // null.
            val selectedPosition : Int = portionAdapter?.getPositionForId(portionId) as Int
            // An id missing from the adapter gives -1; for example, a portion id absent from
            // recipe.portions selects the first item (position 0).
            portionSpinner?.setSelection(if (selectedPosition == -1) 0 else selectedPosition)
        } else {
            updateAmountDescription(context, amount)
        }
    }

    private fun setupViews() {
        (mealEntry?.getPortionDescription())?.let { portionDescription ->
            bindPortion(context, portionDescription, portionId, if (isAmountUnchanged()) getCalculatedAmount() else amount)
        }

        portionAmountEdit?.filters = InputDialog.InputType.TWO_DECIMAL_PLACES_DOUBLE_POSITIVE.filters
        portionSpinner?.setSpinnerEventsListener(object: CustomSpinner.SpinnerEventsListener {
            // Opening the spinner drops focus from the amount field and hides the keyboard, so the
            // keyboard does not cover the dropdown.
            override fun onSpinnerOpened(spinner: AppCompatSpinner) {
                portionAmountEdit?.clearFocus()
                ViewUtils.hideKeyboard(portionAmountEdit)
            }

            override fun onSpinnerClosed(spinner: AppCompatSpinner) {}
        })

        updateGramText(isMealPlanEntry(), recipe?.getAmountValue() ?: 0.0)
    }

    private fun setLoading(loading: Boolean) {
        this.view?.let {
            // INVISIBLE rather than GONE keeps the main holder's space in the layout while the
            // loading view shows.
            it.findViewById<View>(R.id.fem_dialog_main_holder).visibility = if (loading) View.INVISIBLE else View.VISIBLE
            it.findViewById<View>(R.id.loading).visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    private fun trackAmountChange(view: View) {
        // Logs only in meal plan entry mode, and only when the portion or the amount differs from
        // its original.
        if (this.originalPortionId != this.portionId || !this.isAmountUnchanged()) {
            if (this.isMealPlanEntry()) {
                Analytics.instance.getTracker(view.context.applicationContext)
                    .logEvent(
                        "recipes",
                        "Edit_MealPlan",
                        "Changed: serving",
                        1
                    )
            }
        }
    }

    fun getPortionAmountEdit(): EditText? {
        return this.portionAmountEdit
    }

    private fun getCalculatedAmount(): Double {
        return AppSettings.FormatHelper.calculatePortionAmount(recipe, originalPortionId, originalAmount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogLevel1)

        // A missing key reads as 0 or 0.0. The entry, the receiver and the source are taken from
        // the arguments every time because they are not put into saved state.
        val args = this.arguments
        if (args != null) {
            this.originalPortionId = args.getLong("foods_portion_id")
            this.portionId = this.originalPortionId
            this.originalAmount = args.getDouble("foods_portion_amount")
            this.amount = this.originalAmount
            this.mealEntry = args.getParcelable<MealPlanEntry>("meal_plan_edit_entry")
            this.resultReceiver =
                args.getParcelable<ResultReceiver>("result_receiver_meal_plan_result_receiver")
            this.mealSource = FoodBase.FoodSource.fromCode(args.getInt("meal_plan_entry_recipe_source"))
        }

        // This runs after the argument block, so restored values replace the argument values for
        // both the current and the original fields.
        if (savedInstanceState != null) {
            this.portionId = savedInstanceState.getLong("foods_portion_id")
            this.originalPortionId = savedInstanceState.getLong(ORIGINAL_PORTION_ID_KEY)
            this.amount = savedInstanceState.getDouble("foods_portion_amount")
            this.originalAmount = savedInstanceState.getDouble(ORIGINAL_PORTION_AMOUNT_KEY)
        }
    }

    override fun hasRecipe(): Boolean {
        return recipe != null
    }

    /**
     * A delete still runs dispatchResult before returning the entry, with the delete flag set to
     * true.
     */
    fun onDeleteClicked(view: View) {

        if (isMealPlanEntry()) {
            Analytics.instance.getTracker(view.context.applicationContext)
                .logEvent(
                    "recipes",
                    "Delete_MealPlan",
                    "Delete_MealPlan",
                    1
                )
        }

        // Any parent other than the saved meal host is answered directly through callerFragment;
        // the saved meal host gets the ResultReceiver bundle.
        if (SavedMealHostFragment.getHostTag() != this.parentTag) {
            returnToEntries(view.context, true)
        } else {
            sendResultBundle(view.context, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fem_dialog_layout, container, false);

        titleView = view.findViewById(R.id.fem_dialog_title);

        portionAmountHolder = view.findViewById(R.id.fem_dialog_portion_amount_holder);
        view.findViewById<View>(R.id.fem_dialog_portion_description_holder);

        portionAmountEdit = view.findViewById(R.id.fem_dialog_portion_amount);
        portionAmountDescription = view.findViewById(R.id.fem_dialog_portion_amount_description)

        portionDescriptionIcon = view.findViewById(R.id.fem_dialog_portion_description_icon);

        portionDivider = view.findViewById(R.id.fem_dialog_portion_divider_2);
        portionSpinner = view.findViewById(R.id.fem_dialog_portion_spinner);

        negativeButton = view.findViewById(R.id.fem_dialog_action_negative);
        positiveButton = view.findViewById(R.id.fem_dialog_action_positive);

        servingGramText = view.findViewById(R.id.serving_gram_text_view)

        // A tap anywhere in the amount row focuses the edit text and opens the keyboard.
        portionAmountHolder?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                focusAmountEdit()
            }
        })

        negativeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onDeleteClicked(v!!)
            }
        })

        positiveButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onSaveClicked(v!!)
            }
        })

        portionAmountEdit?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // This also fires when bindPortion calls setText, so amount is parsed again from the
            // formatted text.
            override fun afterTextChanged(p0: Editable?) {
                if (p0 != null) {
                    readAmountFromEdit()
                    updateGramText(isMealPlanEntry(), recipe?.getAmountValue() ?: 0.0)
                }
            }
        })

        portionAmountEdit?.setOnEditorActionListener { v, actionId, event ->
            onAmountEditorAction(v, actionId, event)
        }

        portionSpinner?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onPortionSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        return view
    }

    // Hides the keyboard once the amount has been entered
    fun onAmountEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            portionAmountEdit?.clearFocus()
            ViewUtils.hideKeyboard(portionAmountEdit)
        }
        return false
    }

    fun onPortionSelected(position: Int) {
        // A null portion item is skipped; a portion with no description leaves portionDescription
        // empty.
        val adapter = this.portionAdapter ?: return

        val portion = adapter.getItem(position) as Portion?
        if (portion != null) {
            this.portionId = portion.id
            this.portionDescription = portion.description.orEmpty()
        }
    }

    fun onSaveClicked(view: View) {
        // Analytics are logged before any result is sent; after that, routing is the same as for
        // delete but with the delete flag false.
        trackAmountChange(view)

        if (SavedMealHostFragment.getHostTag() != this.parentTag) {
            returnToEntries(view.context, false)
        } else {
            sendResultBundle(view.context, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the cached view data along with the view.
        clearDialogViewCache()
    }

    fun focusAmountEdit() {
        // Selecting all first means typing replaces the current amount rather than appending to
        // it.
        portionAmountEdit?.selectAll()
        portionAmountEdit?.requestFocus()
        portionAmountEdit?.let {
            ViewUtils.showKeyboard(it)
        }
    }

    private val loadRequester = object : AsyncCallbacks.TaskCallback<FragmentState> {
        override fun onPreExecute() {
            context?.applicationContext
        }

        override fun onCancelled() {}

        // Clears loadTask so a later load can start. Results are used only while the activity is
        // alive and the fragment is not being removed. A non-empty state closes this dialog and
        // shows the Unexpected dialog; otherwise the options menu is rebuilt and the views are
        // bound. Any exception thrown in here is caught and ignored.
        override fun onPostExecute(res: FragmentState?) {
            try {
                this@MealPlannerFemDialog.loadTask = null
                if (this@MealPlannerFemDialog.canShowDialog()) {
                    if (res != null && !res.isEmpty()) {
                        dismiss()
                        DialogHelper.show(this@MealPlannerFemDialog.context, this@MealPlannerFemDialog.fragmentManager, this@MealPlannerFemDialog.tag, DialogHelper.DialogKind.Unexpected)
                    } else {
                        this@MealPlannerFemDialog.activity?.invalidateOptionsMenu()
                        setupViews()
                    }
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * The task is created only when a context is present, and it is given the application context.
     * The thread pool executor lets it run alongside other AsyncTasks.
     */
    protected fun loadRecipe() {
        if (loadTask == null) {
            loadTask = context?.applicationContext?.let { LoadTask(loadRequester, this, it, this) }
            loadTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    fun readAmountFromEdit() {
        // Parses the field into amount and refreshes the text description from it.
        this.amount = AppSettings.FormatHelper.parseAmount(portionAmountEdit)
        updateAmountDescription(context, amount)
    }

    fun updateGramText(shouldShow: Boolean, amountValue: Double) {
        // Visibility follows shouldShow every time, but the text is rebuilt only when amountValue
        // is positive; otherwise the old text stays.
        servingGramText?.let { ViewExtensions.setVisible(it, shouldShow) }

        if (shouldShow && amountValue > 0) {
            val context = requireContext()
            // For example, amount 2 with amountValue 50 formats 100 grams with zero decimals,
            // giving " (" then that figure, the gram string, and ")".
            servingGramText?.text = " (${AppSettings.FormatHelper.formatGrams(context, amount * amountValue, 0)}${context.getString(R.string.shared_gram)})"
        }
    }

    override fun onStart() {
        super.onStart()

        // Horizontal padding counts twice, once per column, for 4 × default_padding in total; with
        // a 16 px padding, 64 px are taken off the width.
        val padding = getHorizontalPadding() * getDialogColumns()

        val window = dialog?.window
        val screenWidth = DeviceSizeExtensions.getInstance().getScreenWidth() - padding

        // Tablets start from the fixed tablet width and phones from the screen width, both less
        // the padding; the cast to Boolean requires a context.
        val width = if (context?.let { ViewUtils.isTablet(it) } as Boolean) {
            getTabletDialogWidth() - padding
        } else {
            screenWidth
        }

        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun getDialogColumns() = 2

    private fun getHorizontalPadding() = 2 * resources.getDimensionPixelSize(R.dimen.default_padding)

    override fun onLoadStarted() {
        setLoading( true)
    }

    override fun onLoadFinished() {
        setLoading( false)
    }

    /**
     * Returns false so the dialog does not reload when it resumes.
     */
    override fun shouldRefreshOnResume(): Boolean {
        return false
    }

    companion object {
        /**
         * The original values get their own keys, while the current values reuse the argument key
         * names.
         */
        private val ORIGINAL_PORTION_ID_KEY: String = "original_portion_id"
        private val ORIGINAL_PORTION_AMOUNT_KEY: String = "original_portion_amount"
    }

    override fun clearDialogViewCache() {
        cache?.clear()
    }


    override fun loadViewData(context: Context) : FragmentState {
        // Looks the recipe up by the entry's recipe id. With no entry, recipe stays null and the
        // load reports failure; success needs a recipe that reports itself loaded.
        this.recipe = if (this.mealEntry != null) Recipe.loadById(context, this.mealEntry!!.getRecipeId()) else null
        return if (this.recipe != null && this.recipe!!.isLoaded()) FragmentState.EmptyResults.success() else FragmentState.EmptyResults.failure()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Visibility depends only on the source, so it is set before any data arrives.
        updateViewVisibility()

        if (hasRecipe()) {
            setupViews()
        } else {
            loadRecipe()
        }
    }

    protected fun canShowDialog(): Boolean {
        // Guards the load callback against a finishing activity or a fragment that is being
        // removed.
        return this.activity != null && !this.activity!!.isFinishing && !this.isRemoving
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both the current and the original values are saved, so after recreation the dialog can
        // still tell whether anything changed.
        outState.putLong("foods_portion_id", portionId)
        outState.putLong(ORIGINAL_PORTION_ID_KEY, originalPortionId)
        outState.putDouble("foods_portion_amount", amount)
        outState.putDouble(ORIGINAL_PORTION_AMOUNT_KEY, originalAmount)
    }

}
