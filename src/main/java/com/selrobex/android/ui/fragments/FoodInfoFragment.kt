package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmation
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.RecipeOverview
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_network.task.BulkUpdateOperation
import com.selrobex.android.cores.core_network.task.FoodDetailsSaveTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.dialogs.MealTypeChooseDialog
import app.factories.WidgetComponentProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import app.mapper.DietaryPreferencesMapper
import com.selrobex.android.cores.core_entity.domain.SearchState
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.customviews.AbstractFEM
import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel
import com.selrobex.android.ui.customviews.RecipeEatTabFEM
import com.selrobex.android.ui.customviews.RecipeEatTabFEM.FemUsageType
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FoodInfoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A food's details: its name, brand and nutrition for the serving picked in the food editing
 * module, and the meal it goes to. Where it was opened from ("came_from") decides what saving does:
 * it logs the food to the diary (FoodDetailsSaveTask) or changes or moves the diary entry it was
 * opened for, which it can also delete and bring back with undo; a list that collects foods gets
 * the choice back through its result receiver, and a copy or meal-plan edit as the result.
 */
class FoodInfoFragment : AbstractFragment(NavigationTarget.foodInfoPage), WorkerTask.ProgressPresenter {
    /** Where the food screen was opened from; callers pass it as the "came_from" extra. */
    enum class CameFromSource : ICameFromSource {
        FOOD_JOURNAL,
        FOOD_JOURNAL_UNVERIFIED,
        DEEP_LINKING,
        QUICK_PICK,
        QUICK_PICK_ADD_TO_MEAL_PLAN,
        QUICK_PICK_ADD_TO_SAVED_MEAL,
        BARCODE_SCAN_WHILE_ADDING_FOOD_TO_DIARY,
        ADD_FOOD_TO_DIARY,
        ADD_FOOD_TO_MEAL_PLAN,
        ADD_FOOD_TO_SAVED_MEAL,
        ADD_FOOD_FROM_NEW_SEARCH_FLOW,
        ADD_NEW_FOOD,
        ADD_NEW_FOOD_WHILE_ADDING_FOOD_TO_SAVED_MEAL,
        ADD_NEW_FOOD_WHILE_MEAL_PLAN_EDITING,
        COPY_FOOD_EDIT,
        EDIT_FOOD_IN_MEAL_PLAN,
        RECIPE_CREATION,
        RECIPE_INGREDIENT_LOOKUP,
        SAVED_MEAL_EDIT;

        override val analyticsString: String get() = ""
    }

    companion object {
        /** The saved-state key under which FoodInfoViewModel keeps the shown recipe. */
        @JvmStatic
        fun recipeKey(): String = "foods_recipe_object"
    }

    interface SuspendAction {
        suspend fun execute()
    }

    interface Callback {
        fun execute()
    }

    interface DiaryStrategy {
        fun execute()
    }

    /** The food editing module (R.id.fem) that FoodInfoFragment_ViewBinding binds. */
    @JvmField
    var foodEditingModule: RecipeEatTabFEM? = null

    // Bound by FoodInfoFragment_ViewBinding.
    @JvmField var calories_tv: TextView? = null
    @JvmField var fat_tv: TextView? = null
    @JvmField var carbohydrates_tv: TextView? = null
    @JvmField var protein_tv: TextView? = null
    @JvmField var meal_date_tv: TextView? = null
    @JvmField var meal_type_tv: TextView? = null
    @JvmField var native_nutritional_facts_panel: NativeNutritionalFactsPanel? = null
    @JvmField var calories_label: TextView? = null
    @JvmField var fat_label: TextView? = null
    @JvmField var carbohydrates_label: TextView? = null
    @JvmField var protein_label: TextView? = null
    @JvmField var brand_name_tv: TextView? = null
    @JvmField var food_name_tv: TextView? = null
    @JvmField var barcode_match_section: View? = null
    @JvmField var linked_barcode_tv: TextView? = null
    @JvmField var scroll_container: NestedScrollView? = null
    @JvmField var title_separator_line: View? = null
    @JvmField var title_separator_line_after_overscrolled: View? = null

    /** The question whether the food's nutrition is right, with its Yes and No; it collapses once answered. */
    var bottomLayout: View? = null

    /** The collapse of [bottomLayout] after a Yes. */
    var confirmingCollapseAnimator: Animator? = null

    /** The answer buttons' exit, then (after a No) the collapse of [bottomLayout]. */
    private var exitAnimator: Animator? = null

    fun setExitAnimator(animator: Animator) {
        exitAnimator = animator
    }

    /** A Yes is thanked with FoodDataThanksConfirmingDialog. */
    var shouldShowThanksDialog = true

    private var binding: FoodInfoFragment_ViewBinding? = null

    /** The entry the editing module was last bound to: its portions are added once per entry. */
    private var boundEntry: RecipeJournalEntry? = null

    private var energyUnits: Measure = Measure.kcal

    private var nutritionJob: Job? = null

    /** Held here: a task keeps its callbacks only weakly. */
    private val saveCallbacks = object : WorkerTask.TaskCallbacksAdapter() {
        override suspend fun onTaskFinished(task: Any?) = onEntrySaved(task as? RemoteOpResult)
    }

    override fun getViewModelClass(): Class<*> = FoodInfoViewModel::class.java

    fun getFoodInfoViewModel(): FoodInfoViewModel = getViewModel() as FoodInfoViewModel

    private val cameFromSource: CameFromSource? get() = getFoodInfoViewModel().cameFromSource

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.food_info, container, false)
        binding = FoodInfoFragment_ViewBinding(this, view)
        bottomLayout = view.findViewById(R.id.food_data_confirm_layout)
        view.findViewById<View>(R.id.food_data_confirm_yes).setOnClickListener { onNutritionAnswered(true) }
        view.findViewById<View>(R.id.food_data_confirm_no).setOnClickListener { onNutritionAnswered(false) }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.unbind()
        binding = null
        boundEntry = null
        bottomLayout = null
    }

    override fun getSubtitle(): String? = getFoodInfoViewModel().subtitle

    /** The food is shown once the view model has loaded it (and the entry it is logged as). */
    override fun setupViews() {
        val viewModel = getFoodInfoViewModel()
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            energyUnits = state.energyUnits
            calories_label?.setText(if (energyUnits == Measure.kj) R.string.energyKilojoulesLabel else R.string.energyCaloriesLabel)
            refreshNutrition()
        }
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            viewModel.endLoad()
            if (loaded) launch { showFood() } else showMessage(R.string.food_details_loading_failure)
        }
        if (viewModel.dataResult.value == null && viewModel.tryBeginLoad()) viewModel.reloadData()
    }

    private suspend fun showFood() {
        val viewModel = getFoodInfoViewModel()
        val recipe = viewModel.recipe ?: return
        val entry = viewModel.journalEntry ?: return
        val fem = foodEditingModule ?: return
        food_name_tv?.text = recipe.title
        val brand = recipe.getManufacturerName()
        brand_name_tv?.text = brand
        brand_name_tv?.visibility = if (brand.isNullOrBlank()) View.GONE else View.VISIBLE
        fat_label?.setText(R.string.food_details_total_fat_label)
        carbohydrates_label?.setText(R.string.food_details_total_carb_label)
        protein_label?.setText(R.string.ProteinLong)
        val usageType = usageType()
        meal_type_tv?.text = entry.meal.toString(requireContext())
        meal_type_tv?.visibility = if (writesToDiary()) View.VISIBLE else View.GONE
        meal_date_tv?.text = Utils.getRelativeDayText(requireContext(), Utils.getDateOffset(entry.getDateInt()), SimpleDateFormat("EEE, MMM d"))
        meal_date_tv?.visibility = if (usageType.hasDatePanel) View.VISIBLE else View.GONE
        val barcode = arguments?.getParcelable<BarcodeItem>("parcelable_barcode")
        barcode_match_section?.visibility = if (barcode != null) View.VISIBLE else View.GONE
        linked_barcode_tv?.text = barcode?.description
        // Asked once per food: a food answered for (or edited) here is not asked about again.
        bottomLayout?.visibility = if (ifThisFoodConfirmed()) View.GONE else View.VISIBLE
        if (boundEntry !== entry) {
            boundEntry = entry
            fem.food = entry
            fem.addAlternatePortions(recipe.portions)
            fem.recipeIngredientLookupReadOnlyPortionDescription = viewModel.selectedPortion?.description.orEmpty()
            fem.setUsageType(usageType)
            fem.foodQuantityValidator = object : AbstractFEM.FoodQuantityValidator {
                override suspend fun validate(qty: String): Boolean {
                    // The module keeps Save off for these; the user is told why.
                    val valid = fem.tryParseDefault(qty)
                    if (!valid) showMessage(R.string.food_details_serving_not_a_number)
                    return valid
                }
            }
            fem.onFoodChangedListener = object : AbstractFEM.FoodChangedListener {
                override suspend fun onChanged() = refreshNutrition()
            }
            fem.onPortionDescriptionChanged = object : AbstractFEM.PortionDescriptionListener {
                override fun onDescriptionChanged(recipePortion: RecipePortion) = refreshNutrition()
            }
            fem.onFoodSaveListener = object : AbstractFEM.FoodSaveListener {
                override fun onSave() {
                    launch { onSaveClicked() }
                }
            }
            fem.onFoodDeleteListener = object : AbstractFEM.FoodDeleteListener {
                override fun onDelete() {
                    launch { deleteEntry() }
                }
            }
            fem.loadFoodDataToFEM()
        }
        refreshNutrition()
    }

    /** The portion picked in the module, else the one the screen was opened with. */
    private fun currentPortion(): RecipePortion? =
        foodEditingModule?.currentPortion ?: getFoodInfoViewModel().selectedPortion ?: getFoodInfoViewModel().recipe?.getDefaultPortion()

    /** Shows the nutrition again; a showing still under way is dropped, so the last serving picked wins. */
    private fun refreshNutrition() {
        nutritionJob?.cancel()
        nutritionJob = launch { showNutrition() }
    }

    /** The food's energy and nutrients for the serving picked: the view model scales a copy of the entry. */
    private suspend fun showNutrition() {
        val viewModel = getFoodInfoViewModel()
        // Nothing to show before the food is bound to the module.
        val entry = boundEntry ?: return
        val fem = foodEditingModule ?: return
        val shown = entry.copyViaParcel()
        shown.portionAmount = fem.getPortionAmount()
        viewModel.scalePerPortionNutritionFields(shown, currentPortion())
        val values = shown.nutritionalValuesPresenter
        val ctx = requireContext()
        calories_tv?.text = if (energyUnits == Measure.kj) values.getKjsValue(ctx) else values.getKcalValue(ctx)
        fat_tv?.text = values.getTotalFatValue(ctx)
        carbohydrates_tv?.text = values.getCarbsValue(ctx)
        protein_tv?.text = values.getProteinValue(ctx)
        native_nutritional_facts_panel?.init(values, energyUnits)
    }

    /** Which parts the food editing module shows, and its title, for where the screen was opened from. */
    private fun usageType(): FemUsageType = when (cameFromSource) {
        CameFromSource.FOOD_JOURNAL -> FemUsageType.FOOD_INFO_DIARY_EDIT
        CameFromSource.FOOD_JOURNAL_UNVERIFIED -> FemUsageType.UNVERIFIED_DIARY_NORMAL_FOOD_ENTRY_EDIT
        CameFromSource.QUICK_PICK -> FemUsageType.FOOD_INFO_QUICK_PICK_SAVE_TO_DIARY
        CameFromSource.BARCODE_SCAN_WHILE_ADDING_FOOD_TO_DIARY -> FemUsageType.BARCODE_SCANNING_ADD_FOOD_TO_DIARY
        CameFromSource.ADD_FOOD_TO_MEAL_PLAN, CameFromSource.QUICK_PICK_ADD_TO_MEAL_PLAN -> FemUsageType.ADD_FOOD_TO_MEAL_PLAN
        CameFromSource.ADD_NEW_FOOD_WHILE_MEAL_PLAN_EDITING -> FemUsageType.ADD_TO_MEAL_PLAN_AFTER_CREATING_FOOD
        CameFromSource.EDIT_FOOD_IN_MEAL_PLAN -> FemUsageType.EDIT_FOOD_IN_MEAL_PLAN
        CameFromSource.QUICK_PICK_ADD_TO_SAVED_MEAL -> FemUsageType.FOOD_INFO_QUICK_PICK_ADD_TO_SAVED_MEAL
        CameFromSource.ADD_FOOD_TO_SAVED_MEAL, CameFromSource.ADD_NEW_FOOD_WHILE_ADDING_FOOD_TO_SAVED_MEAL -> FemUsageType.ADD_REGULAR_FOOD_TO_SAVED_MEAL
        CameFromSource.SAVED_MEAL_EDIT -> FemUsageType.EDIT_NORMAL_FOOD_IN_SAVED_MEAL
        CameFromSource.RECIPE_CREATION -> FemUsageType.FOOD_INFO_ADD_TO_RECIPE
        CameFromSource.RECIPE_INGREDIENT_LOOKUP -> FemUsageType.RECIPE_INGREDIENT_LOOKUP
        CameFromSource.COPY_FOOD_EDIT -> FemUsageType.COPY_FOOD_EDIT
        else -> FemUsageType.FOOD_INFO_SAVE_TO_DIARY
    }

    /** The opening list collects the choice itself (multi-add, meal plan, saved meal, recipe). */
    private fun resultReceiver(): ResultReceiver? = arguments?.getParcelable("result_receiver_result_receiver")

    private fun isDiaryEntryEdit(): Boolean =
        cameFromSource == CameFromSource.FOOD_JOURNAL || cameFromSource == CameFromSource.FOOD_JOURNAL_UNVERIFIED

    /** Saving writes to the diary: a new entry or the diary entry the screen was opened for. */
    private fun writesToDiary(): Boolean = resultReceiver() == null && when (usageType()) {
        FemUsageType.FOOD_INFO_SAVE_TO_DIARY, FemUsageType.FOOD_INFO_QUICK_PICK_SAVE_TO_DIARY,
        FemUsageType.BARCODE_SCANNING_ADD_FOOD_TO_DIARY, FemUsageType.FOOD_INFO_DIARY_EDIT,
        FemUsageType.UNVERIFIED_DIARY_NORMAL_FOOD_ENTRY_EDIT -> true
        else -> false
    }

    /** The meal picker: the meal types of the selected day; the entry goes to (or moves to) the one chosen. */
    fun pickMealType(v: View) {
        val viewModel = getFoodInfoViewModel()
        val entry = viewModel.journalEntry ?: return
        val mealTypeView = meal_type_tv ?: return
        MealTypeChooseDialog().apply {
            setAvailableMealTypes(viewModel.mealTypes.orEmpty())
            setSelectedMealType(entry.meal)
            setMealTypeView(mealTypeView)
            setMealTypeChangedListener(object : MealTypeChooseDialog.MealTypeChangedListener {
                override fun onMealTypeChanged(mealType: IMealType?) {
                    mealType?.let { entry.meal = it }
                }
            })
        }.show(childFragmentManager, MealTypeChooseDialog::class.java.name)
    }

    /** The day the entry is logged on. */
    fun pickMealDate(v: View) {
        val entry = getFoodInfoViewModel().journalEntry ?: return
        val day = Utils.getCalendarForDateInt(entry.getDateInt())
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }
            entry.setDateInt(Utils.toDateInt(picked))
            launch { meal_date_tv?.text = Utils.getRelativeDayText(requireContext(), Utils.getDateOffset(entry.getDateInt()), SimpleDateFormat("EEE, MMM d")) }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** The scanned barcode is linked to this food: a search lets the user pick a better match for it. */
    fun onLinkedBarcodeClicked(v: View) = onBetterMatchClicked(v)

    fun onBetterMatchClicked(v: View) {
        goToSearchScreen(Intent().putExtras(arguments ?: Bundle()))
    }

    private suspend fun onSaveClicked() {
        val viewModel = getFoodInfoViewModel()
        val recipe = viewModel.recipe ?: return
        val entry = viewModel.journalEntry ?: return
        val fem = foodEditingModule ?: return
        val portion = currentPortion() ?: RecipePortion()
        val portionAmount = fem.getPortionAmount()
        val receiver = resultReceiver()
        when {
            cameFromSource == CameFromSource.COPY_FOOD_EDIT -> {
                val intent = Intent()
                    .putExtra("parcelable_recipe", recipe)
                    .putExtra("foods_portion_id", portion.id)
                    .putExtra("foods_portion_amount", portionAmount)
                    .putExtra("foods_portion_description", RecipeOverview.getDisplayCurrentPortionDescription(requireContext(), portionAmount))
                    .putExtra("copy_food_edit_row_position", arguments?.getInt("copy_food_edit_row_position", 0) ?: 0)
                closeScreen(intent)
            }
            cameFromSource == CameFromSource.EDIT_FOOD_IN_MEAL_PLAN -> {
                val mealPlanEntry = viewModel.mealPlanEditEntry
                withContext(Dispatchers.Main) { updatedMealPlanEntry(mealPlanEntry).invoke(this) }
                mealPlanEntry?.portionId = portion.id
                closeScreen(Intent().putExtra("meal_plan_edit_entry", mealPlanEntry)
                    .putExtra("meal_plan_edit_entry_position", arguments?.getInt("meal_plan_edit_entry_position", -1) ?: -1))
            }
            receiver != null -> handBackChoice(receiver, recipe.id, portion, portionAmount, entry)
            writesToDiary() -> FoodDetailsSaveTask(
                saveCallbacks, this, requireContext().applicationContext, recipe,
                if (isDiaryEntryEdit()) entry.getName().orEmpty() else recipe.title,
                portion, portionAmount, entry.entryId, entry.id, entry.meal,
                foodLogMethod ?: arguments?.getString("others_food_log_method"), false
            ).execute()
        }
    }

    /** The bundle AbstractFoodJournalAddChildListFragment.addPendingItems reads (result code 0). */
    private suspend fun handBackChoice(receiver: ResultReceiver, recipeId: Long, portion: RecipePortion, portionAmount: Double, entry: RecipeJournalEntry) {
        val args = arguments ?: Bundle()
        val bundle = Bundle().apply {
            putLong("foods_recipe_id", recipeId)
            putLong("foods_portion_id", portion.id)
            putDouble("foods_portion_amount", portionAmount)
            val shown = entry.copyViaParcel().also { it.portionAmount = portionAmount }
            getFoodInfoViewModel().scalePerPortionNutritionFields(shown, portion)
            putDouble("foods_portion_calories", shown.energyPerEntry / portionAmount)
            putInt("others_multi_add_row_position", args.getInt("others_multi_add_row_position", -1))
            putInt("others_multi_add_checked_item_type", args.getInt("others_multi_add_checked_item_type", 0))
            putString("others_multi_add_checked_item_key", args.getString("others_multi_add_checked_item_key"))
            putInt("foods_recipe_index", args.getInt("foods_recipe_index"))
            putInt("foods_recipe_page", args.getInt("foods_recipe_page"))
            putParcelable("parcelable_multi_add_facade", args.getParcelable<Parcelable>("parcelable_multi_add_facade"))
        }
        FireSaveRecipeToMultiAddTask(bundle, this, portionAmount).run()
        receiver.send(0, bundle)
        closeScreen(Intent())
    }

    /**
     * The entry is in the diary: it goes to the server with the next upload, which starts now. A
     * search that opened the screen for a result gets the entry back, and the barcode scan that opened
     * it gets its scan back; else the diary opens at its meal.
     */
    private suspend fun onEntrySaved(result: RemoteOpResult?) {
        if (result == null || !result.isSuccessful) {
            onRemoteOpFailed(result)
            return
        }
        val entry = getFoodInfoViewModel().journalEntry ?: return
        val savedId = result.additionalInfo?.getLong("foods_saved_entry_local_id", 0L) ?: 0L
        val scanId = arguments?.getLong("parcelable_barcode_scan_id", 0L) ?: 0L
        BroadcastSupportHolder.broadcastSupport.broadcastMealLogged(requireContext().applicationContext, entry.getDateInt(), entry.meal, true)
        uploadDiary(requireContext().applicationContext)
        val intent = Intent()
            .putExtra("foods_meal_type_local_id", entry.meal.localOrdinal)
            .putExtra("foods_entry_local_id", if (savedId > 0L) savedId else entry.id)
        if (arguments?.getBoolean("others_is_from_new_search_page", false) == true) {
            intent.putExtra("others_saved_entry_title", getFoodInfoViewModel().recipe?.title)
                .putExtra("foods_recipe_id", getFoodInfoViewModel().recipeId)
                .putExtra("foods_saved_entry_local_id", savedId)
            closeScreen(intent)
        } else if (scanId > 0L) {
            // The barcode scan that opened the screen (request 1027) reports its scan as logged (result 5011).
            baseActivity?.setResult(5011, intent.putExtra("parcelable_barcode_scan_id", scanId))
            baseActivity?.finish()
        } else {
            goToFoodJournal(intent)
            baseActivity?.finish()
        }
    }

    /**
     * Deletes the diary entry the screen was opened for. For a while the user can bring it back
     * (undo); then the delete goes to the server and the diary opens.
     */
    private suspend fun deleteEntry() {
        val entry = getFoodInfoViewModel().journalEntry ?: return
        val appContext = requireContext().applicationContext
        val deleted = withContext(Dispatchers.IO) {
            RecipeJournalEntry.loadEntryById(appContext, entry.id)?.also {
                RecipeJournalEntry.deleteEntry(appContext, it.id)
                BroadcastSupportHolder.broadcastSupport.broadcastMealLogged(appContext, it.getDateInt(), it.meal, true)
            }
        }
        if (deleted == null) {
            showMessage(R.string.food_details_delete_failure)
            return
        }
        val root = view ?: return
        Snackbar.make(root, deleted.getName().orEmpty(), Snackbar.LENGTH_LONG)
            .setAction(R.string.undo) { launch { undoDelete(deleted) } }
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) return
                    uploadDiary(appContext)
                    if (isAttachedAndAlive()) {
                        goToFoodJournal(Intent().putExtra("foods_meal_type_local_id", deleted.meal.localOrdinal))
                        baseActivity?.finish()
                    }
                }
            }).show()
    }

    /**
     * Puts the deleted entry back as it was: its row as before while the delete has not reached
     * the server, else as a new entry that an upload sends.
     */
    private suspend fun undoDelete(deleted: RecipeJournalEntry) {
        val appContext = requireContext().applicationContext
        val sent = withContext(Dispatchers.IO) {
            val sent = RecipeJournalEntry.loadEntryById(appContext, deleted.id) == null
            if (sent) {
                deleted.id = 0L
                deleted.entryId = 0L
                RecipeJournalEntry.saveToDb(appContext, deleted, true)
            } else {
                RecipeJournalEntry.updateToDb(appContext, deleted)
                RecipeJournalEntryUserStat.updateStat(appContext, deleted)
            }
            BroadcastSupportHolder.broadcastSupport.broadcastMealLogged(appContext, deleted.getDateInt(), deleted.meal, true)
            sent
        }
        getFoodInfoViewModel().journalEntry?.id = deleted.id
        getFoodInfoViewModel().journalEntry?.entryId = deleted.entryId
        if (sent) uploadDiary(appContext)
    }

    /** Sends the diary's pending changes to the server, past the life of this screen. */
    private fun uploadDiary(appContext: Context) {
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) { BulkUpdateOperation().run(appContext) }
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /**
     * The member's answer to whether the nutrition is right: the Yes and No fade out, then the
     * question collapses (ConfirmingCollapseAnimatorListener, FoodDataNoConfirmExitListener), and
     * the answer is sent with the thanks or flagging dialog.
     */
    private fun onNutritionAnswered(confirmed: Boolean) {
        val buttons = view?.findViewById<View>(R.id.food_data_confirm_buttons) ?: return
        buttons.isEnabled = false
        view?.findViewById<View>(R.id.food_data_confirm_yes)?.isEnabled = false
        view?.findViewById<View>(R.id.food_data_confirm_no)?.isEnabled = false
        ObjectAnimator.ofFloat(buttons, View.ALPHA, 1f, 0f).apply {
            duration = 200L
            addListener(if (confirmed) ConfirmingCollapseAnimatorListener(this@FoodInfoFragment) else FoodDataNoConfirmExitListener(this@FoodInfoFragment))
            exitAnimator = this
            start()
        }
    }

    /** Whether the member has answered for the shown food (the ids kept as "cta confirmed"). */
    private suspend fun ifThisFoodConfirmed(): Boolean {
        val food = getFoodInfoViewModel().recipe ?: return false
        val store = WidgetComponentProvider().getUtilityHelper(requireContext())
        return store.getCtaConfirmedForOneFood(requireContext()).split(",").contains(food.id.toString())
    }

    /** Sends the member's answer on the food's nutrition, and keeps that the food was answered for. */
    suspend fun confirmFoodNutrition(context: Context, confirmation: FoodNutritionConfirmation) {
        val appContext = context.applicationContext
        WidgetComponentProvider().getUtilityHelper(appContext).recordIfCtaConfirmed(appContext, confirmation.recipeId)
        CommunicationHelper.uploadFoodNutritionConfirmation(appContext, confirmation)
    }

    /**
     * After a flag, the member suggests the right values: the food's edit form, whose preview sends
     * them (Recipe.submitUpdate) and opens this screen again on the food the server keeps them as.
     */
    fun updateDisplay() {
        val viewModel = getFoodInfoViewModel()
        val recipe = viewModel.recipe ?: return
        val entry = viewModel.journalEntry ?: return
        val extras = Bundle(arguments ?: Bundle()).apply { remove(recipeKey()) }
        launchScreen(GlobalNavigatorKey.NewFoodEditFragment, Intent().putExtras(extras)
            .putExtra("food_edit_came_from", NewFoodEditFragment.CameFromSource.EDIT_FOOD)
            .putExtra(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY, recipe)
            .putExtra(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY, entry))
    }

    /** Set while this food's allergen confirmation still has to be saved. */
    var allergenSavePending = false

    /** How the food reached the screen ("barcode_scan", ...), for the log-method analytics. */
    var foodLogMethod: String? = null

    fun handleScan(method: String) {
        foodLogMethod = method
    }

    /** Records that the allergens of the shown food ("foods_recipe_id") were confirmed. */
    suspend fun saveAllergens() {
        val foodId = arguments?.getLong("foods_recipe_id") ?: return
        WidgetComponentProvider().getUtilityHelper(requireContext()).recordIfFoodsAllergensConfirmed(requireContext(), foodId)
    }

    interface BarcodeScanner {
        suspend fun onBarcodeScan()
    }
    class FireSaveRecipeToMultiAddTask(private val localBundle: Bundle, private val fragment: FoodInfoFragment, private val portionAmount: Double) {
        suspend fun run() {
            // The amount and its serving, as the first commit's food page gave them: "2 1/2" of "3 oz".
            val portion = fragment.currentPortion()
            val unit = (if (portionAmount <= 1.0) portion?.singleDescription else portion?.multipleDescription).orEmpty()
            val format = if (portionAmount < 1.0) R.string.food_details_current_single_fraction_serving else R.string.food_details_current_single_non_fraction_serving
            val description = fragment.getString(format, Utils.printFraction(fragment.requireContext(), portionAmount), unit)
            localBundle.putString("foods_portion_description", description)
        }
    }
    class FireUpdateSavedMealTask(private val portionAmount: kotlin.jvm.internal.Ref.DoubleRef, private val fragment: FoodInfoFragment) {
        suspend fun run() {
            // The result goes back through the shared ref; a missing binding or tab gives 0.0.
            portionAmount.element = fragment.foodEditingModule?.getPortionAmount() ?: 0.0;
        }
    }

    class InitializeAllergensView(private val fragment: FoodInfoFragment) {
        suspend fun run() {
            // The flag is cleared only after saveAllergens returns, so a throw leaves it pending.
            if (fragment.allergenSavePending) { fragment.saveAllergens(); fragment.allergenSavePending = false }
        }
    }

    class IsPortionCorrect(private val portionAmount: kotlin.jvm.internal.Ref.DoubleRef, private val fragment: FoodInfoFragment) {
        suspend fun run() {
            portionAmount.element = fragment.foodEditingModule?.getPortionAmount() ?: 0.0;
        }
    }

    class BarcodeScanCallback(private val fragment: FoodInfoFragment) : BarcodeScanner {
        override suspend fun onBarcodeScan() { fragment.handleScan("barcode_scan") }
    }

    class ManageCtaVisibilityFirst(
        private val fragment: FoodInfoFragment,
        private val curDIHelper: SuspendDataStore
    ) {
        suspend fun run() {
            // requireContext throws IllegalStateException if the fragment is detached.
            val prefs = CommunicationHelper.getFoodDietaryPreferenceTypes(fragment.context ?: fragment.requireContext())
            // The refresh time is recorded before the result is checked, so a null result still
            // counts as a refresh.
            curDIHelper.setLastTimeFetchedAllergenList(fragment.context ?: fragment.requireContext(), System.currentTimeMillis())
            prefs?.let {
                val prefsDto = (DietaryPreferencesMapper()).mapToDto(it as SearchState)
                curDIHelper.setDTOFoodDietaryPreferences(fragment.context ?: fragment.requireContext(), prefsDto)
            }
        }
    }

    class ManageCtaVisibilitySecond(
        private val fragment: FoodInfoFragment,
        private val curDIHelper: SuspendDataStore
    ) {
        suspend fun run() {
            val prefs = CommunicationHelper.getFoodDietaryPreferenceTypes(fragment.context ?: fragment.requireContext())
            curDIHelper.setLastTimeFetchedAllergenList(fragment.context ?: fragment.requireContext(), System.currentTimeMillis())
            prefs?.let {
                val prefsDto = (DietaryPreferencesMapper()).mapToDto(it as SearchState)
                curDIHelper.setDTOFoodDietaryPreferences(fragment.context ?: fragment.requireContext(), prefsDto)
            }
        }
    }

    class AllergensConfirmedCountPerMonth(
        private val fragment: FoodInfoFragment
    ) {
        suspend fun run(): Int {
            val curDIHelper = WidgetComponentProvider().getUtilityHelper(fragment.context ?: fragment.requireContext())
            val allergenCountString = curDIHelper.getAllergensConfirmRecord(fragment.context ?: fragment.requireContext())
            // Stored as "<month>_<year>=<count>"; only the current month's count is returned
            val parts = allergenCountString.split("=")
            // Any string without exactly one "=", including an empty one, yields 0.
            if (parts.isNotEmpty() && parts.size == 2) {
                val yearAndMonth = parts[0]
                // Calendar.MONTH is zero-based, hence the +1, and the month has no leading zero,
                // so March gives "3_" plus the year; the stored key must match this form exactly.
                val currentYearAndMonth = "${Calendar.getInstance().get(Calendar.MONTH) + 1}_${Calendar.getInstance().get(Calendar.YEAR)}"
                // The count is parsed before the month check, so a non-numeric count throws
                // NumberFormatException even when the entry is from an older month.
                val count = parts[1].toInt()
                if (currentYearAndMonth == yearAndMonth) return count
            }
            return 0
        }
    }
}
