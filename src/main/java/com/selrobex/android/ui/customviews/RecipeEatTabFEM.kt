/*
 * Provides a vertical form panel for choosing how much of a ScheduleableFood to save, edit or
 * view, with a serving-count field, an optional portion spinner, meal and date header buttons, and
 * save and delete buttons. The constructor inflates the layout, applies the title attribute, and
 * wires the listeners and input filters. A caller then assigns food and the alternate portions,
 * calls setUsageType so the FemUsageType flags pick the panels, and calls loadFoodDataToFEM to
 * fill the labels. Typing in the count field drives button state, validation and change callbacks.
 * Saved state carries food only when it is Parcelable.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.binding.RecipeEatTabFemBinding
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.adapter.RecipePortionSpinnerAdapter
import com.selrobex.android.cores.core_common_utils.utils.DecimalDigitsInputFilter
import com.selrobex.android.cores.core_common_utils.utils.DecimalPlacesInputFilter
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.InputFilterMinMaxAllowingDotAtBeggining
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.domain.ScheduleableFood
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.util.Utils
import java.text.SimpleDateFormat
import kotlinx.coroutines.runBlocking

/**
 * The (Context, AttributeSet) constructor is the one used when the view is inflated from XML, and
 * attrs feeds the title attribute read in init.
 */
class RecipeEatTabFEM(
    context: Context,
    attrs: AttributeSet?
) : AbstractFEM(context, attrs) {

    /**
     * The delete button always notifies this listener before the delete callback. The save button
     * notifies it only while the delete button is visible, which is the case for usage types with
     * the delete feature.
     */
    interface OnSaveOrDeleteClickListener {
        fun onSaveOrDeleteClicked()
    }

    /**
     * Each constant overrides only the flags that differ from the defaults declared after the last
     * constant, and setUsageType turns those flags into panel visibility.
     */
    enum class FemUsageType {
        /**
         * Keeps the default meal panel but turns off the date panel and delete button, so the
         * header shows only the meal-type button.
         */
        SAVE_TO_DIARY {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToDiary)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
        },
        SAVE_TO_MULTI_ADD {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToDiary)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
        },
        DIARY_ENTRY_EDIT {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditEntry)

            override val hasDatePanel: Boolean get() = false
        },
        UNVERIFIED_RECIPE_DIARY_ENTRY_EDIT {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditEntry)

            override val hasDatePanel: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
        },
        ADD_TO_MEAL_PLAN {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToMealPlan)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
        },
        ADD_TO_SAVED_MEAL {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToSavedMeal)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
        },
        EDIT_IN_SAVED_MEAL {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditInSavedMeal)

            override val hasDatePanel: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
        },
        FOOD_INFO_DIARY_EDIT {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditEntry)

            override val hasDatePanel: Boolean get() = false
            // With the portion-description panel on, the portion spinner replaces the plain
            // servings label under the count field.
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        COPY_FOOD_EDIT {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditEntry)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        FOOD_INFO_SAVE_TO_DIARY {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToDiary)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        FOOD_INFO_QUICK_PICK_SAVE_TO_DIARY {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToDiary)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        /**
         * This is the only constant that keeps the default date panel and overrides no title.
         * Because it is read-only, setUsageType returns before any panel or title logic reads
         * those values.
         */
        RECIPE_INGREDIENT_LOOKUP {
            override val isReadOnly: Boolean get() = true
        },
        FOOD_INFO_QUICK_PICK_ADD_TO_SAVED_MEAL {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToSavedMeal)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        ADD_TO_MEAL_PLAN_AFTER_CREATING_FOOD {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToMealPlan)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        BARCODE_SCANNING_ADD_FOOD_TO_DIARY {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToDiary)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        ADD_REGULAR_FOOD_TO_SAVED_MEAL {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToSavedMeal)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        UNVERIFIED_DIARY_NORMAL_FOOD_ENTRY_EDIT {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditEntry)

            override val hasDatePanel: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        FOOD_INFO_RECIPE_EDIT {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditInRecipe)

            override val hasDatePanel: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        FOOD_INFO_ADD_TO_RECIPE {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToRecipe)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        ADD_FOOD_TO_MEAL_PLAN {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToMealPlan)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        EDIT_NORMAL_FOOD_IN_SAVED_MEAL {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditInSavedMeal)

            override val hasDatePanel: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        },
        /**
         * This constant and the two saved-meal constants after it hide the serving-count panel, so
         * no amount can be typed for a whole saved meal.
         */
        ADD_SAVED_MEAL_TO_DIARY {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToDiary)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = true
            override val hasPortionCountPanel: Boolean get() = false
        },
        SAVE_SAVED_MEAL_TO_MEAL_PLAN {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToMealPlan)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasMealPanel: Boolean get() = false
            override val hasPortionCountPanel: Boolean get() = false
        },
        ADD_SAVED_MEAL_TO_DIARY_FROM_PLUS_BUTTON_CONTEXT {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleAddToDiary)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = false
            override val hasPortionCountPanel: Boolean get() = false
        },
        EDIT_IN_MEAL_PLAN {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditInMealPlan)

            override val hasDatePanel: Boolean get() = false
            // This explicitly sets the same value as the default, so these meal-plan edit types
            // show both delete and save.
            override val hasDeleteFeature: Boolean get() = true
            override val hasMealPanel: Boolean get() = false
        },
        EDIT_FOOD_IN_MEAL_PLAN {
            override fun getTitle(context: Context): String =
                context.getString(StringIds.femTitleEditInMealPlan)

            override val hasDatePanel: Boolean get() = false
            override val hasDeleteFeature: Boolean get() = true
            override val hasMealPanel: Boolean get() = false
            override val hasPortionDescriptionPanel: Boolean get() = true
        };


        /**
         * These are the defaults for every constant. Only an override in a constant body changes
         * them, and no constant overrides hasTitle.
         */
        open val hasPortionDescriptionPanel: Boolean = false
        open val hasMealPanel: Boolean = true
        open val hasDatePanel: Boolean = true
        open val hasPortionCountPanel: Boolean = true
        open val hasDeleteFeature: Boolean = true
        open val isReadOnly: Boolean = false
        open val hasTitle: Boolean = true

        /**
         * Constants that need a title override this with a string resource, and applyTitle writes
         * the result into the title button.
         */
        open fun getTitle(context: Context): String = ""
    }

    /**
     * This is the backing list for the portion spinner. addAlternatePortions only appends to it,
     * so repeated calls accumulate entries, including duplicates.
     */
    private val alternatePortions = mutableListOf<RecipePortion>()
    /**
     * This holds placeholder values until a caller assigns the real food. With the placeholder,
     * amount fallbacks yield -1.0 and the servings label shows the singular form.
     */
    var food: ScheduleableFood = DefaultFood()

    private class DefaultFood : ScheduleableFood {
        override fun getMealType(): IMealType = MealType.All

        override fun getDateInt(): Int = -1

        override fun getPortionAmount(): Double = -1.0

        override fun getPortionId(): Long = -1
    }

    /**
     * The two-argument inflate attaches the layout directly to this view instead of returning a
     * detached root.
     */
    private val binding: RecipeEatTabFemBinding =
        RecipeEatTabFemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The title is read from and written to the title button's text. Outside this class it can
     * only be changed through setUsageType, via applyTitle.
     */
    var title: String
        get() = binding.eatingPanelFemTitle.btnMealTitle.text.toString()
        private set(value) {
            binding.eatingPanelFemTitle.btnMealTitle.text = value
        }

    /**
     * Property initializers and init blocks run in declaration order. The listeners registered
     * here read later-declared properties, such as onSaveOrDeleteClickedListener, only when events
     * fire, by which point those properties are initialized.
     */
    init {
        orientation = VERTICAL
        isClickable = true
        isFocusable = true

        // The styled attributes must be recycled, so the finally block returns them even if
        // reading the title throws.
        val a = context.theme.obtainStyledAttributes(attrs, StyleableIds.recipeEatTabFem, 0, 0)
        try {
            val titleStr = a.getString(StyleableIds.recipeEatTabFem_title)
            binding.eatingPanelFemTitle.btnMealTitle.text = titleStr
        } finally {
            a.recycle()
        }
        initialize()
    }

    /**
     * This text is shown in the read-only panel. Set it before calling setUsageType with a
     * read-only type, because triggerReadOnlyMode copies it once at that moment.
     */
    var recipeIngredientLookupReadOnlyPortionDescription = ""

    /**
     * This is assigned only in applyPortionDescriptionPanel. The spinner has no adapter before
     * that, so onPortionSelected cannot fire while it is still uninitialized.
     */
    private lateinit var portionAdapter: RecipePortionSpinnerAdapter

    fun getPortionAmountView(): View = binding.eatingPanelFemServingPanel.servingCountPanel
    fun getPortionDescView(): View = binding.eatingPanelFemPortionDescriptionPanel.portionNameRow

    /**
     * The no-op default lets both button handlers call the listener without a null check.
     */
    var onSaveOrDeleteClickedListener: OnSaveOrDeleteClickListener =
        NoOpSaveOrDeleteClickListener()

    private class NoOpSaveOrDeleteClickListener : OnSaveOrDeleteClickListener {
        override fun onSaveOrDeleteClicked() {}
    }

    fun getSaveBtn(): View = binding.eatingPanelFemSaveButtonPanel.femSaveBtn

    private fun hideHeaderPanel() {
        binding.eatingPanelFemHeader.headerPanel.visibility = View.GONE
    }

    private fun hidePortionCountPanel() {
        binding.eatingPanelFemServingPanel.servingCountPanel.visibility = View.GONE
    }

    private fun hidePortionDescriptionPanel() {
        binding.eatingPanelFemPortionDescriptionPanel.portionNameRow.visibility = View.GONE
    }

    private fun hideReadOnlyPanel() {
        binding.eatingPanelFemReadOnlyPanel.readOnlyPanel.visibility = View.GONE
    }

    private fun hideFooterContainer() {
        binding.eatingPanelFemSaveButtonPanel.saveDeleteContainer.visibility = View.GONE
    }

    private fun hideServingsLabel() {
        binding.eatingPanelFemServingPanel.fakeServingsLabel.visibility = View.GONE
    }

    private fun hideTitle() {
        binding.eatingPanelFemTitle.btnMealTitle.visibility = View.GONE
    }

    /**
     * Selecting all the text before focusing means the next keystroke replaces the current amount
     * instead of appending to it.
     */
    private fun focusPortionsCount() {
        binding.eatingPanelFemServingPanel.portionsCountEt.selectAll()
        binding.eatingPanelFemServingPanel.portionsCountEt.requestFocus()
    }

    private fun initialize() {
        setupListeners()
        setupInputFilters()
    }

    /**
     * All three labels read food, so food must be assigned before this runs.
     */
    private suspend fun initButtons() {
        updateDateLabel()
        initMealTypeButton()
        initCountBtn()
    }

    /**
     * setText fires the portions TextWatcher, so loading the amount also runs the button-state
     * update, validation and the change callback. clearFocus then runs the unfocus path if the
     * field had focus.
     */
    private suspend fun initCountBtn() {
        binding.eatingPanelFemServingPanel.portionsCountEt.setText(getFormattedPortionAmount())
        binding.eatingPanelFemServingPanel.portionsCountEt.clearFocus()
    }

    /**
     * The label is built from the food's date offset and the short weekday-and-month pattern. Any
     * exception leaves the date button with whatever text it already had.
     */
    private fun updateDateLabel() {
        try {
            binding.eatingPanelFemHeader.btnDate.text = Utils.getRelativeDayText(
                context,
                Utils.getDateOffset(food.getDateInt()),
                SimpleDateFormat("EEE, MMM d")
            )
        } catch (ex: Exception) {
        }
    }

    private suspend fun initMealTypeButton() {
        binding.eatingPanelFemHeader.btnMealType.text = food.getMealType().toString(context)
    }

    /**
     * The amount shown here is the food's stored amount, not any typed value, because read-only
     * mode hides the count field.
     */
    private suspend fun loadDataToReadOnlyPanel() {
        binding.eatingPanelFemReadOnlyPanel.readOnlyPortionDescription.text =
            recipeIngredientLookupReadOnlyPortionDescription

        binding.eatingPanelFemReadOnlyPanel.readOnlyAmountDescription.text =
            getFormattedPortionAmount()
    }

    /**
     * Gaining focus highlights the count container and the label. Losing focus first rewrites the
     * field through executeUnfocusActions, blocking the UI thread until that suspend call
     * completes, and then restores the secondary styling.
     */
    private fun manageFocusedServingSize(hasFocus: Boolean) {
        if (hasFocus) {
            applyPrimaryBackground(binding.eatingPanelFemServingPanel.portionsCountContainer)
            binding.eatingPanelFemServingPanel.fakeServingsLabel.setTextColor(
                ContextCompat.getColor(context, ColorIds.servingsLabelFocused)
            )
        } else {
            runBlocking { executeUnfocusActions() }

            applySecondaryBackground(
                binding.eatingPanelFemServingPanel.portionsCountContainer
            )
            binding.eatingPanelFemServingPanel.fakeServingsLabel.setTextColor(
                ContextCompat.getColor(context, ColorIds.servingsLabelUnfocused)
            )
        }
    }

    /**
     * This rewrites the field with the value getPortionAmount resolves. For example, an empty or
     * "0" entry is replaced by the food's stored amount. The setText call fires the TextWatcher
     * again.
     */
    private suspend fun executeUnfocusActions() {
        binding.eatingPanelFemServingPanel.portionsCountEt.setText(
            formatQuantity(getPortionAmount())
        )
    }

    /**
     * The header is hidden only when both flags are off. Otherwise only the flagged buttons are
     * set visible, and a button whose flag is false keeps whatever visibility it already had.
     */
    private fun applyMealAndDatePanels(femUsageType: FemUsageType) {
        if (!femUsageType.hasMealPanel && !femUsageType.hasDatePanel) {
            hideHeaderPanel()
        } else {
            showHeaderPanel()
            if (femUsageType.hasMealPanel) showMealTypeButton()
            if (femUsageType.hasDatePanel) showDatePanel()
        }
    }


    /**
     * This formats the food's stored amount, so it ignores anything currently typed in the field.
     */
    private suspend fun getFormattedPortionAmount() =
        Utils.printDefaultNaturallyRounded(context, food.getPortionAmount())

    private fun showMealTypeButton() {
        binding.eatingPanelFemHeader.btnMealType.visibility = View.VISIBLE
    }

    private fun showHeaderPanel() {
        binding.eatingPanelFemHeader.headerPanel.visibility = View.VISIBLE
    }

    private fun showDatePanel() {
        binding.eatingPanelFemHeader.btnDate.visibility = View.VISIBLE
    }

    private fun applyPortionCountPanel(femUsageType: FemUsageType) {
        if (femUsageType.hasPortionCountPanel) {
            binding.eatingPanelFemServingPanel.servingCountPanel.visibility = View.VISIBLE
        } else {
            binding.eatingPanelFemServingPanel.servingCountPanel.visibility = View.GONE
        }
    }

    private fun applyPortionDescriptionPanel(femUsageType: FemUsageType) {
        // The adapter is rebuilt on every call and wraps the shared alternatePortions list.
        // setSelection uses food.getPortionId(), so food must be assigned before setUsageType. The
        // spinner replaces the plain servings label.
        if (femUsageType.hasPortionDescriptionPanel) {
            showPortionDescriptionPanel()
            hideServingsLabel()

            portionAdapter =
                RecipePortionSpinnerAdapter(
                    context,
                    LayoutIds.portion_spinner_item,
                    LayoutIds.portion_spinner_dropdown_item,
                    this@RecipeEatTabFEM.alternatePortions
                )
            binding.eatingPanelFemPortionDescriptionPanel.servingType.adapter = portionAdapter
            // The spinner reports the resulting selection through onItemSelected, which routes to
            // onPortionSelected and updates currentPortion.
            binding.eatingPanelFemPortionDescriptionPanel.servingType.setSelection(
                portionAdapter.findPositionById(food.getPortionId())
            )
        } else {
            hidePortionDescriptionPanel()
            showServingsLabel()
        }
    }

    /**
     * Both branches leave the save button visible. Without delete, the save button's start margin
     * is also cleared.
     */
    private fun applyDeleteFeature(femUsageType: FemUsageType) {
        if (femUsageType.hasDeleteFeature) {
            showDeleteFeature()
        } else {
            hideDeleteFeature()
        }
    }

    /**
     * When hasTitle is false, the title set from the XML attribute stays in place.
     */
    private fun applyTitle(femUsageType: FemUsageType, context: Context) {
        if (femUsageType.hasTitle) {
            title = femUsageType.getTitle(context)
        }
    }

    /**
     * The three filters run in array order, each on the previous one's output. The min/max filter
     * gets its bounds as strings and a callback that ignores violations.
     */
    private fun setupInputFilters() {
        binding.eatingPanelFemServingPanel.portionsCountEt.filters = arrayOf<InputFilter>(
            DecimalPlacesInputFilter(2),
            DecimalDigitsInputFilter(4, 7),
            InputFilterMinMaxAllowingDotAtBeggining(
                context,
                "0",
                "9999.99",
                NoOpInputFilterListener()
            ),
        )
    }

    /**
     * Returning false leaves the editor action unconsumed, so the default IME handling still runs
     * after focus is cleared and the keyboard is hidden.
     */
    private fun handleEditorAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            binding.eatingPanelFemServingPanel.portionsCountEt.clearFocus()
            UIUtils.hideSoftKeyboard(context)
        }

        return false
    }

    /**
     * This is set from the spinner on each selection. It becomes null when the adapter yields no
     * item for the selected position.
     */
    var currentPortion: RecipePortion? = null

    private fun setupListeners() {
        // Delete always fires the shared save-or-delete notification first and then the inherited
        // delete callback.
        binding.eatingPanelFemSaveButtonPanel.femDeleteBtn.setOnClickListener {
            onSaveOrDeleteClickedListener.onSaveOrDeleteClicked()
            onFoodDeleteListener.onDelete()
        }
        // The shared notification fires only in modes where the delete button is visible. The save
        // callback additionally requires the button to be enabled, a state the TextWatcher sets
        // through changeButtonsState.
        binding.eatingPanelFemSaveButtonPanel.femSaveBtn.setOnClickListener {
            if (binding.eatingPanelFemSaveButtonPanel.femDeleteBtn.visibility == View.VISIBLE) {
                onSaveOrDeleteClickedListener.onSaveOrDeleteClicked()
            }

            if (binding.eatingPanelFemSaveButtonPanel.femSaveBtn.isEnabled) onFoodSaveListener.onSave()
        }

        binding.eatingPanelFemServingPanel.portionsCountEt.addTextChangedListener(
            providePortionsCountTextWatcher()
        )

        binding.eatingPanelFemServingPanel.portionsCountEt.onFocusChangeListener =
            View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                manageFocusedServingSize(hasFocus)
            }

        // The container and the whole count panel both forward taps to the field, so tapping
        // anywhere in the panel starts editing.
        binding.eatingPanelFemServingPanel.portionsCountContainer.setOnClickListener {
            focusPortionsCountAndShowKeyboard()
        }

        binding.eatingPanelFemServingPanel.servingCountPanel.setOnClickListener {
            focusPortionsCountAndShowKeyboard()
        }

        binding.eatingPanelFemServingPanel.portionsCountEt.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            handleEditorAction(
                actionId
            )
        }

        binding.eatingPanelFemPortionDescriptionPanel.servingType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) = onPortionSelected(position)

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        // Tapping anywhere on the portion row opens the spinner's dropdown.
        binding.eatingPanelFemPortionDescriptionPanel.portionNameRow.setOnClickListener {
            binding.eatingPanelFemPortionDescriptionPanel.servingType.performClick()
        }
    }

    /**
     * A null item clears currentPortion and returns before the description listener runs, so that
     * listener only ever receives a non-null portion.
     */
    private fun onPortionSelected(position: Int) {
        currentPortion = portionAdapter.getItem(position) as RecipePortion?
        onPortionDescriptionChanged.onDescriptionChanged(
            portionAdapter.getItem(position) as RecipePortion? ?: return
        )
    }

    private fun focusPortionsCountAndShowKeyboard() {
        focusPortionsCount()
        UIUtils.showKeyboard(binding.eatingPanelFemServingPanel.portionsCountEt)
    }

    private fun providePortionsCountTextWatcher(): TextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Button state is updated for every edit, including invalid ones. The change callback
            // and the servings label run only when the inherited validator accepts the text.
            // runBlocking keeps this synchronous on the UI thread.
            override fun afterTextChanged(s: Editable?) {
                runBlocking {
                    changeButtonsState(
                        s,
                        binding.eatingPanelFemSaveButtonPanel.femDeleteBtn,
                        binding.eatingPanelFemSaveButtonPanel.femSaveBtn
                    )

                    if (!foodQuantityValidator.validate(s.toString())) {
                        return@runBlocking
                    }

                    onFoodChangedListener.onChanged()
                    updateServingsLabel()
                }
            }
        }

    /**
     * Call this after food is assigned and, normally, after setUsageType. It fills the date, meal
     * type and count field (which fires the TextWatcher) and then the servings label.
     */
    suspend fun loadFoodDataToFEM() {
        initButtons()
        updateServingsLabel()
    }

    private fun showPortionDescriptionPanel() {
        binding.eatingPanelFemPortionDescriptionPanel.portionNameRow.visibility = View.VISIBLE
    }

    private fun showReadOnlyPanel() {
        binding.eatingPanelFemReadOnlyPanel.readOnlyPanel.visibility = View.VISIBLE
    }

    private fun showServingsLabel() {
        binding.eatingPanelFemServingPanel.fakeServingsLabel.visibility = View.VISIBLE
    }

    private fun showDeleteFeature() {
        showDeleteButton()
        showSaveButton()
    }

    /**
     * Every editable panel and the footer are hidden, and then the read-only panel is filled
     * synchronously from recipeIngredientLookupReadOnlyPortionDescription and the food's stored
     * amount.
     */
    private fun triggerReadOnlyMode() {
        hideTitle()
        hideFooterContainer()
        hideHeaderPanel()
        hidePortionDescriptionPanel()
        hidePortionCountPanel()
        showReadOnlyPanel()

        runBlocking {
            loadDataToReadOnlyPanel()
        }
    }

    private fun hideDeleteFeature() {
        hideDeleteButton()
        showSaveButton()
        resetSaveButtonMargin()
    }

    /**
     * The cast requires the save button's parent to be a LinearLayout. Reassigning the params
     * makes the view apply the changed margin.
     */
    private fun resetSaveButtonMargin() {
        val params =
            binding.eatingPanelFemSaveButtonPanel.femSaveBtn.layoutParams as LinearLayout.LayoutParams
        params.marginStart = 0
        binding.eatingPanelFemSaveButtonPanel.femSaveBtn.layoutParams = params
    }

    /**
     * The plural form is used only above 1. For example, 1.5 gives the plural, while 1 or 0.5
     * gives the singular. The amount comes from getPortionAmount, so an invalid entry falls back
     * to the stored amount.
     */
    private suspend fun updateServingsLabel() {
        binding.eatingPanelFemServingPanel.fakeServingsLabel.text =
            if (getPortionAmount() > 1) context.getString(StringIds.servings) else context.getString(
                StringIds.serving
            )
    }

    private fun hideDeleteButton() {
        binding.eatingPanelFemSaveButtonPanel.femDeleteBtn.visibility = View.GONE
    }

    private fun showDeleteButton() {
        binding.eatingPanelFemSaveButtonPanel.femDeleteBtn.visibility = View.VISIBLE
    }

    private fun showSaveButton() {
        binding.eatingPanelFemSaveButtonPanel.femSaveBtn.visibility = View.VISIBLE
    }

    /*
    region Getters
     */

    // Falls back to the food's stored amount when the input is invalid or not positive
    suspend fun getPortionAmount(): Double = try {
        // For example, "1.5" returns 1.5, while "0" or a negative parse returns
        // food.getPortionAmount(). Only NumberFormatException is caught, so any other exception
        // from parseDefault reaches the caller.
        Utils.parseDefault(
            binding.eatingPanelFemServingPanel.portionsCountEt.text.toString(),
            context
        ).let { if (it <= 0.0) food.getPortionAmount() else it }
    } catch (ex: NumberFormatException) {
        ex.printStackTrace()
        food.getPortionAmount()
    }

    /*
    endregion
     */

    // region State restoration
    override fun onSaveInstanceState(): Parcelable? {
        // A food that is not Parcelable yields only the base state, so food is not restored in
        // that case.
        val superState = super.onSaveInstanceState()
        return (food as? Parcelable)?.let { foodSafe ->
            RecipeEatTabFEM.FemSavedState(superState, foodSafe).apply {
                this.food = (this@RecipeEatTabFEM.food as Parcelable)
            }
        } ?: superState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? FemSavedState)?.let { femState ->
            (femState.food as? ScheduleableFood)?.let { meal ->
                this@RecipeEatTabFEM.food = meal
            }
            // Only food is replaced here, and no labels are refreshed. The wrapped base state is
            // handed back so the superclass restores its own part.
            super.onRestoreInstanceState(femState.getSuperState())
        } ?: super.onRestoreInstanceState(state)
    }

    /**
     * Call this before setUsageType, because the spinner adapter is built from this list during
     * that call.
     */
    fun addAlternatePortions(alternatePortions: List<RecipePortion>) {
        this.alternatePortions.addAll(alternatePortions)
    }

    /**
     * The gram view shows only for recipes. Its text changes only when gramsPerPortion is
     * positive; otherwise the previous text stays. The product uses the stored amount, so an
     * amount of 2 with 150 grams per portion formats 300.0 and appends the short gram unit inside
     * parentheses.
     */
    suspend fun updateServingGramTextView(isRecipe: Boolean, gramsPerPortion: Double) {
        binding.eatingPanelFemServingPanel.servingGramTextView.setVisibleOrGone(isRecipe)
        if (isRecipe && gramsPerPortion > 0) {
            binding.eatingPanelFemServingPanel.servingGramTextView.text = " (${
                Utils.printDoubleTrimZero(
                    context,
                    food.getPortionAmount() * gramsPerPortion,
                    0,
                    true
                )
            }${context.getString(StringIds.gramsShort)})"
        }
    }

    /**
     * Read-only types skip every other step. Otherwise the steps run in order, and the
     * portion-description step reads food and alternatePortions, so both must be set first. The
     * read-only panel is hidden last.
     */
    fun setUsageType(femUsageType: FemUsageType) {
        if (femUsageType.isReadOnly) {
            triggerReadOnlyMode()
            return
        }

        applyTitle(femUsageType, context)
        applyDeleteFeature(femUsageType)
        applyMealAndDatePanels(femUsageType)
        applyPortionDescriptionPanel(femUsageType)
        applyPortionCountPanel(femUsageType)

        hideReadOnlyPanel()
    }

    /**
     * This ignores min/max violations, so the input filter's own handling is the only effect.
     */
    private class NoOpInputFilterListener :
        InputFilterMinMaxAllowingDotAtBeggining.ConstraintExceededCallbacks {
        override fun onConstraintExceeded() {}
    }

    /**
     * Writes the base state as a nested parcelable, followed by food. createFromParcel reads the
     * two values back in that same order, which must stay in step with writeToParcel.
     */
    class FemSavedState(
        private val superState: Parcelable?,
        var food: Parcelable
    ) : View.BaseSavedState(superState) {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(superState, flags)
            dest.writeParcelable(food, flags)
        }

        class FemSavedStateCreator : Parcelable.Creator<FemSavedState> {
            override fun createFromParcel(source: Parcel): FemSavedState {
                return FemSavedState(
                    source.readParcelable(FemSavedState::class.java.classLoader),
                    source.readParcelable(FemSavedState::class.java.classLoader)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<FemSavedState>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FemSavedState> = FemSavedStateCreator()
        }
    }

    // endregion
}
