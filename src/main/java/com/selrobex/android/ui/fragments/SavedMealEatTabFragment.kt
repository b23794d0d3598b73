/*
 * Shows a saved meal's portion editor and its energy, fat, carb and protein labels and nutrition
 * panel, and saves the meal either back to a meal plan or into the diary. The host's source picks
 * an ActionFactory, whose controller sends an action to the editor view. The editor's save
 * callback goes to saveFood: editable meals in meal-plan flows return their data through a
 * ResultReceiver taken from the activity intent, and other editable meals broadcast a change and
 * finish. Non-editable meals run SaveMealTask2, and its result reaches MealResultListener. A
 * meal-plan reload broadcast refreshes the labels at once when attached, or sets a flag that
 * onAttach acts on; views are found through a cache cleared in onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.ResultReceiver
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.a2.Defaults
import com.selrobex.android.a2.Meal
import com.selrobex.android.a2.MealType
import com.selrobex.android.DiaryRepository
import com.selrobex.android.dialogs.MealDateChooseDialog
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.g2.SaveMealTask2
import com.selrobex.android.g2.AsyncCallbacks
import com.selrobex.android.h2.Broadcasts
import com.selrobex.android.h2.FormatHelper
import com.selrobex.android.h2.ViewUtils
import com.selrobex.android.ui.DefaultRecipeController
import com.selrobex.android.ui.MealDetails
import com.selrobex.android.ui.RecipeController
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.customviews.FoodEditorView
import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel
import com.selrobex.android.ui.customviews.RecipeEatTabFEM
import java.util.Calendar
import java.util.Date

class SavedMealEatTabFragment : SavedMealInteractionFragment(
    ScreenInfo.savedMealHostScreen
),
    AsyncCallbacks.RefreshCallback,
    MealDateChooseDialog.DateSetListener {

    /**
     * Created once in onCreate and reused if one is already set.
     */
    private var receiver: BroadcastReceiver ? = null
    /**
     * Replaced with a new listener on each new-meal save and passed to that save's task.
     */
    private var resultListener: DefaultMealResultListener? = null
    /**
     * Set by the reload receiver while the fragment is detached, and cleared by onAttach after it
     * refreshes.
     */
    private var refreshPending = false

    /**
     * Meal type picked in the dialog; while null, saving a new meal uses foodEntry and then
     * Breakfast.
     */
    private var selectedMealType: MealType? = null
    /**
     * Day picked in the date dialog, or null if none has been picked.
     */
    private var selectedDayIndex: Int? = null

    /**
     * Only the nutrition panel and macro labels are refreshed; it serves both the reload broadcast
     * and the deferred refresh in onAttach.
     */
    private fun refreshAll() {
        refreshNutritionPanel()
    }

    private fun hasMeal(): Boolean = detailsProvider != null

    /**
     * Chooses the controller/handler pair from the host's source; any source not listed gets a
     * DefaultRecipeController with a no-op handler.
     */
    private fun createActionFactory(): ActionFactory = when (source) {
        SavedMealHostFragment.Source.FOOD_JOURNAL_ADD -> AddToDiaryFactory()
        SavedMealHostFragment.Source.CREATE_SAVED_MEAL_FROM_EDITING_MEAL_PLAN,
        SavedMealHostFragment.Source.SAVE_SAVED_MEAL_TO_MEAL_PLAN -> SaveToMealPlanFactory()
        SavedMealHostFragment.Source.CREATE_SAVED_MEAL_FROM_SCRATCH,
        SavedMealHostFragment.Source.CREATE_SAVED_MEAL_WITH_PLUS_SAVED_MEAL_ICON_FROM_DIARY -> AddToDiaryPlusFactory()
        else -> object : ActionFactory() {
            override fun createAction(): RecipeController = DefaultRecipeController()
            override fun createHandler(): ActionHandler = NoOpActionHandler()
        }
    }

    private fun setupFoodEditor() {
        // set food quantity validation
        (findViewCached(ViewIds.food_edit_fem) as RecipeEatTabFEM).
            setFoodQuantityValidator(object : FoodEditorView.FoodQuantityValidator {
            // Quantity counts as valid only if it is numeric, the editor has a positive portion
            // amount, and a details provider exists.
            override fun isValid(foodQuantityString: String): Boolean = isFoodQuantityValidAndMeal(foodQuantityString)
        })

        (findViewCached(ViewIds.food_edit_fem) as RecipeEatTabFEM).
            setFood(detailsProvider?.meal ?: EmptySavedMeal())
        (findViewCached(ViewIds.food_edit_fem) as RecipeEatTabFEM).refresh()
    }

    private fun isFoodQuantityValidAndMeal(s: String): Boolean = isPortionValid(s) && hasMeal()

    /**
     * For example "0" passes the numeric check but fails if the editor's portion amount is 0.0,
     * and the amount also reads as 0.0 when the editor view can't be found.
     */
    private fun isPortionValid(s: String): Boolean {
        return when {
            !isNumericInput(s) -> false
            (findViewCached(ViewIds.food_edit_fem) as? RecipeEatTabFEM) == null -> false
            (findViewCached(ViewIds.food_edit_fem) as? RecipeEatTabFEM)?.getPortionAmount() ?: 0.0 <= 0.0 -> false
            else -> true
        }
    }

    /**
     * The emptiness check is needed because the regex also matches an empty string; "12", "1.5"
     * and ".5" pass, while "1,5" or "-2" fail.
     */
    private fun isNumericInput(s: String): Boolean =
        !TextUtils.isEmpty(s) && Regex("\\d*(?:\\.\\d*)?").matches(s)

    /**
     * The date becomes a day index in FormatHelper's time zone, so it matches the days
     * FormatHelper computes elsewhere; it is also written onto the meal right away.
     */
    override fun onDateSelected(date: Date, isInvolvedCalendarDate: Boolean) {
        // update useful fields
        val cal = Calendar.getInstance(FormatHelper.timeZone).apply {
            time = date
        }
        selectedDayIndex = FormatHelper.getDayIndex(cal)
        detailsProvider?.meal?.setDayIndex(selectedDayIndex ?: 0)
    }

    /**
     * Builds text like "500 (25%)": the meal's energy text, then the percentage that
     * FormatHelper.percentOfEnergy gives for the energy value against the diary's RDI. The title
     * shows kilojoules or calories as chosen.
     */
    private fun updateEnergyLabel(showJoules: Boolean) {
        val meal = detailsProvider?.meal ?: return
        val energyText = SpannableStringBuilder().apply {
            val title = findViewCached(ViewIds.calories_title) as? TextView
            title?.text = if (showJoules) {
                getString(R.string.KilojouleLong)
            } else {
                getString(R.string.CaloriesLong)
            }

            // value
            append(meal?.getEnergyText(requireContext()))
            append(" (")

            // percentage
            val energyInKCal = (meal as Meal).getEnergyValue(requireContext())
            // Uses Defaults.defaultValue when the diary repository has no defaults.
            val rdIntake = DiaryRepository.getInstance(FormatHelper.diaryId)
                .getDefaults()?.getRdi(requireContext()) ?: Defaults.defaultValue

           append(FormatHelper.percentOfEnergy(
                energyInKCal,
                rdIntake
            ).toString())
            append("%)")
        }
        val energyLabel = findViewCached(ViewIds.calories_value) as? TextView
        energyLabel?.text = energyText
    }

    private fun updateFatLabel() {
        val fatText = SpannableStringBuilder().apply {
            val fatTitle = findViewCached(ViewIds.fat_title) as? TextView
            fatTitle?.text = getString(R.string.food_details_total_fat_label)

            append(detailsProvider?.meal?.getFatText(requireContext()))
            append(getString(R.string.shared_gram))
        }
        val fatLabel = findViewCached(ViewIds.fat_value) as? TextView
        fatLabel?.text = fatText
    }

    private fun updateCarbLabel() {
        val carbText = SpannableStringBuilder().apply {
            val carbTitle = findViewCached(ViewIds.carb_title) as? TextView
            carbTitle?.text = getString(R.string.food_details_total_carb_label)

            append(detailsProvider?.meal?.getCarbText(requireContext()))
            append(getString(R.string.shared_gram))
        }
        val carbLabel = findViewCached(ViewIds.carb_value) as? TextView
        carbLabel?.text = carbText
    }

    private fun updateProteinLabel() {
        val proteinText = SpannableStringBuilder().apply {
            // Title
            val proteinTitle = findViewCached(ViewIds.protein_title) as? TextView
            proteinTitle?.text = getString(R.string.ProteinLong)

            append(detailsProvider?.meal?.getProteinText(requireContext()))
            append(getString(R.string.shared_gram))
        }
        val proteinLabel = findViewCached(ViewIds.protein_value) as? TextView
        proteinLabel?.text = proteinText
    }

    /**
     * The energy unit comes from AppSettings each time, so a unit change shows on the next
     * refresh.
     */
    private fun updateMacroLabels() {
        updateEnergyLabel(AppSettings.isKilojoules(requireContext()))
        updateFatLabel()
        updateCarbLabel()
        updateProteinLabel()
    }

    /**
     * Falls back to the diary info icon when there is no source.
     */
    override val iconResource: Int
        get() = source?.iconResourceId ?: R.drawable.ic_info_diary_48px

    /**
     * The controller comes from createActionFactory, which switches on the fragment's own source
     * property.
     */
    override fun createContentFragment(source: SavedMealHostFragment.Source?): RecipeController = createActionFactory().createAction()

    /**
     * Pairs the controller that drives the editor with the handler run on delete.
     */
    private abstract inner class ActionFactory {
        abstract fun createAction(): RecipeController
        abstract fun createHandler(): ActionHandler
    }

    interface ActionHandler {
        fun run()
    }

    class NoOpActionHandler : ActionHandler {
        override fun run() = Unit
    }

    private inner class AddToDiaryFactory : ActionFactory() {
        override fun createAction(): RecipeController = AddToDiaryAction()
        override fun createHandler(): ActionHandler = NoOpActionHandler()
    }

    private inner class AddToDiaryPlusFactory : ActionFactory() {
        override fun createAction(): RecipeController = AddToDiaryPlusAction()
        override fun createHandler(): ActionHandler = NoOpActionHandler()
    }

    private inner class SaveToMealPlanFactory : ActionFactory() {
        override fun createAction(): RecipeController = SaveToMealPlanAction()
        override fun createHandler(): ActionHandler = NoOpActionHandler()
    }

    private inner class AddToDiaryAction : RecipeController {
        override fun execute() {
            val fragment = findViewCached(ViewIds.food_edit_fem) as? RecipeEatTabFEM
            fragment?.onAction(RecipeEatTabFEM.Action.ADD_SAVED_MEAL_TO_DIARY)
        }
    }

    /**
     * Sends the plus-button variant of the add action and relabels the editor's save button with
     * the shared save text.
     */
    private inner class AddToDiaryPlusAction : RecipeController {
        override fun execute() {
            (findViewCached(ViewIds.food_edit_fem) as? RecipeEatTabFEM)?.onAction(RecipeEatTabFEM.Action.ADD_SAVED_MEAL_TO_DIARY_FROM_PLUS_BUTTON_CONTEXT)

            // specific button action
            (findViewCached(ViewIds.food_edit_save_button) as? Button)?.text = getString(R.string.shared_save)
        }
    }

    private inner class SaveToMealPlanAction : RecipeController {
        override fun execute() {
            (findViewCached(ViewIds.food_edit_fem) as? RecipeEatTabFEM)?.
            onAction(RecipeEatTabFEM.Action.SAVE_SAVED_MEAL_TO_MEAL_PLAN)
        }
    }

    /**
     * Labels are updated first; the facts panel is bound only when the meal supplies nutrition
     * details.
     */
    private fun refreshNutritionPanel() {
        updateMacroLabels()

        val nutritionDetails = detailsProvider?.meal?.getNutritionDetails()
        nutritionDetails?.let {
            (findViewCached(ViewIds.nutritional_facts_panel) as NativeNutritionalFactsPanel).bind(it)
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun deleteFood() = runDeleteAction()

    /**
     * Editable meals go back to where they came from; others are saved as new diary entries by a
     * background task.
     */
    private fun saveFood() {
        if (detailsProvider?.isEditable() == true) {
            saveOldMealToDiary()
        } else {
            saveNewMealToDiary()
        }
    }

    private fun markPendingResumeFlag() {
        refreshPending = true
    }

    /**
     * Builds a new factory for the current source and runs its handler; each factory here returns
     * NoOpActionHandler.
     */
    private fun runDeleteAction() {
        createActionFactory().createHandler().run()
    }

    /**
     * If the activity intent's "came_from" is one of the two meal-plan sources, the result goes to
     * the meal plan's ResultReceiver; otherwise the save is logged, a meal-changed broadcast goes
     * out and the screen finishes.
     */
    private fun saveOldMealToDiary() {
        val mealType = detailsProvider?.foodEntry
        if (activity?.intent?.getSerializableExtra("came_from") ==
            SavedMealHostFragment.Source.CREATE_SAVED_MEAL_FROM_EDITING_MEAL_PLAN
            || activity?.intent?.getSerializableExtra("came_from") ==
            SavedMealHostFragment.Source.SAVE_SAVED_MEAL_TO_MEAL_PLAN) {
            // The meal id is sent as text, and it is the string "null" when there is no meal; the
            // day of week is passed on from the incoming intent, defaulting to 0.
            val returnIntent = Bundle().apply {
                // send the updated meal back
                putString("food_image_capture_saved_meal_checked_state_list",
                    detailsProvider?.meal?.id.toString())
                // send also day of week
                putInt("meal_plan_day_of_week",
                    (activity as FragmentActivity).intent.getIntExtra("meal_plan_day_of_week", 0))
                // send also the type
                putInt("foods_meal_type", mealType?.ordinal ?: 0)
            }

            // hand the result to the meal plan's result receiver
            val receiver = (activity as FragmentActivity).intent.getParcelableExtra(
                "result_receiver_meal_plan_result_receiver") as ResultReceiver
            // The cast above throws if the intent carries no result receiver extra.
            receiver.send(0, returnIntent)

            // set appropriate intent
            setResultIntent(null)
        } else {
            logAnalytics(
                requireContext(),
                "saved_meals",
                "save_to_diary",
                mealType?.getTrackingName()
            )

            // The broadcast is sent only when the meal has an id.
            detailsProvider?.meal?.id?.let { id ->
                Broadcasts.notifyMealChanged(requireContext(), id)
            }
            finishScreen()
        }
    }

    /**
     * A picked day is pushed to FormatHelper before the task starts.
     */
    private fun saveNewMealToDiary() {
        resultListener = DefaultMealResultListener()

        // add to diary
        selectedDayIndex?.let {
            FormatHelper.setSelectedDay(it)
        }

        // Meal type precedence: dialog choice, then the provider's foodEntry, then Breakfast; no
        // task is made when there is no meal.
        val doSaveMealTask = detailsProvider?.meal?.let { meal ->
            SaveMealTask2(
                resultListener,
                null,
                context?.applicationContext as Context,
                meal.id,
                selectedMealType ?: detailsProvider?.foodEntry ?: MealType.Breakfast
            )
        }
        // The thread-pool executor lets this save run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        doSaveMealTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Editor save and delete go to saveFood and deleteFood, and the date and meal-type labels open
     * their pickers.
     */
    private fun setupListeners() {
        (findViewCached(ViewIds.food_edit_fem) as? RecipeEatTabFEM)?.
            setOnFoodSaveListener(object : FoodEditorView.OnFoodSaveListener {
            override fun onFoodSave() = saveFood()
        })
        (findViewCached(ViewIds.food_edit_fem) as? RecipeEatTabFEM)?.
            setOnFoodDeleteListener(object : FoodEditorView.OnFoodDeleteListener {
            override fun onFoodDelete() = deleteFood()
        })
        (findViewCached(ViewIds.meal_date_tv) as TextView).setOnClickListener {
            showDatePicker()
        }
        (findViewCached(ViewIds.meal_type_tv) as TextView).setOnClickListener {
            showMealTypePicker()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // refresh the nutrition values when the meal changes
        val context = requireContext()
        // Reuses an existing receiver so a second onCreate doesn't register a new instance.
        val reloadReceiver = receiver ?: MealPlanReloadReceiver().also { receiver = it }
        Broadcasts.registerReceiver(context, reloadReceiver, Broadcasts.mealPlanReloadAction)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Runs the refresh that a reload broadcast deferred while the fragment was detached.
        if (refreshPending) {
            refreshAll()
            refreshPending = false
        }
    }

    /**
     * Refreshes the labels when a meal-plan reload broadcast arrives, or defers the refresh until
     * onAttach if the fragment is detached.
     */
    inner class MealPlanReloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isAttachedToActivity()) {
                refreshAll()
            } else {
                markPendingResumeFlag()
            }
        }
    }

    /**
     * Placeholder given to the editor when there is no meal: id 0, zero portions and amount,
     * Breakfast.
     */
    class EmptySavedMeal : MealDetails {
        override val mealId: Long = 0
        override val portionCount: Int = 0
        override val portionAmount: Double = 0.0
        override val mealType: MealType = MealType.Breakfast
    }

    /**
     * The editor is set up before the panel refresh and listeners, so its validator and food are
     * in place first.
     */
    override fun setupViews() {
        super.setupViews()
        setupFoodEditor()
        refreshNutritionPanel()
        setupListeners()

        // bind the nutritional content panel
        val nutritionDetails = detailsProvider?.meal?.getNutritionDetails()
        nutritionDetails?.let {
            (findViewCached(ViewIds.nutritional_facts_panel) as NativeNutritionalFactsPanel).bind(it)
        }
    }

    /**
     * View lookups by id; cleared when the view is destroyed so views from an old hierarchy aren't
     * returned.
     */
    private val viewCache = HashMap<Int, View?>()

    /**
     * A cached null is looked up again on the next call, so ids asked for before the view exists
     * resolve once it does.
     */
    fun findViewCached(id: Int): View? {
        // check exist in cache
        if (viewCache.get(id) == null) {
            viewCache.put(id, view?.findViewById(id))
        }
        return viewCache[id]
    }

    override fun onRefreshStarted() {}

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onRefreshFinished() {}

    /**
     * The dialog gets the date label to update and this fragment as its listener, so a picked date
     * reaches onDateSelected; nothing shows without an activity.
     */
    fun showDatePicker() {
        val dateDialog = MealDateChooseDialog().apply {
            // titles
            setDateButton(findViewCached(ViewIds.meal_date_tv) as TextView)

            setParentTag(this@SavedMealEatTabFragment.tag)
            setDateSetListener(this@SavedMealEatTabFragment)
        }

        val fm = activity?.supportFragmentManager
        fm?.let {
            dateDialog.show(it, "dialog_pick_date")
        }
    }

    /**
     * Preselects the provider's foodEntry and limits choices to mealItems when present; a pick is
     * stored for saveNewMealToDiary and set on the meal.
     */
    fun showMealTypePicker() {
        val dialog = MealTypeChooseDialog()
        dialog.setParentTag(tag)

        // set presentable
        detailsProvider?.foodEntry?.let {
            dialog.setSelectedMealType(it)
        }

        dialog.setMealTypeButton(findViewCached(ViewIds.meal_type_tv) as TextView)
        detailsProvider?.mealItems?.let {
            dialog.setMealTypes(it)
        }

        dialog.setMealTypeListener(object : MealTypeChooseDialog.MealTypeListener {
            override fun onMealTypeSelected(mealType: MealType) {
                selectedMealType = mealType

                detailsProvider?.meal?.let { meal ->
                    meal.setMealType(mealType)
                }
            }
        })

        val fm = activity?.supportFragmentManager
        fm?.let {
            dialog.show(it, "meal_pick_date")
        }
    }

    /**
     * Handles SaveMealTask2's result, ignoring it once the fragment is detached.
     */
    private abstract inner class MealResultListener : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {

        override fun onResult(taskResult: AbstractFragment.FragmentResult?) {
            try {
                if (!isAttachedToActivity()) return

                // failure
                when {
                    // A null result counts as a failure and is passed to handleError as is.
                    taskResult == null || !taskResult.isSuccess -> {
                        handleError(taskResult)
                    }
                    (taskResult.bundle?.getInt("others_info_key") ?: 0) != 0 -> {
                        // handle success
                        handleSuccess()
                        dismissDialog(null)
                    }
                    else -> {
                        // handle local success
                        activity?.let {
                            ViewUtils.hideSoftKeyboard(it)
                        }

                        // tracking
                        val mealType = detailsProvider?.foodEntry
                        logAnalytics(
                            requireContext(),
                            "saved_meals",
                            "save_to_diary",
                            mealType?.getTrackingName()
                        )

                        // res
                        val resultData = Intent().apply {
                            // Returns the meal type's ordinal to the caller, or null when there is
                            // no foodEntry.
                            putExtra("foods_meal_type", mealType?.ordinal)
                        }
                        returnIntent(resultData)
                    }
                }
            } catch (ignore: Exception) {}
        }

        /**
         * implement local callback
         * */
        protected abstract fun handleSuccess()
        override fun onLoadStarted() {}
        override fun onLoadFinished() {}
    }

    private inner class DefaultMealResultListener : MealResultListener() {
        /**
         * Empty, so the non-zero branch only dismisses the dialog.
         */
        override fun handleSuccess() {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so cached views of the destroyed hierarchy are dropped.
        clearViewCache()
    }
}
