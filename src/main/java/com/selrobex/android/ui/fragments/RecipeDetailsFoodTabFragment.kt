package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScheduleableFood
import com.selrobex.android.cores.core_network.task.DeleteRecipeFromFoodJournalTask
import com.selrobex.android.cores.core_network.task.SaveRecipeToFoodJournalTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.customviews.AbstractFEM
import com.selrobex.android.ui.customviews.RecipeEatTabFEM
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel.CameFromSource
import java.text.DecimalFormat
import kotlinx.coroutines.launch

/**
 * The recipe's eat tab, beside RecipeDetailsFragment's cook tab in RecipeDetailsHostFragment's
 * pager. Its food editing module takes the servings and portion of the journal entry the host
 * prepared. Saving writes the entry to the food journal and opens the diary at its meal; opened
 * from a list that collects items (multi-add, meal plan, saved meal), it hands the choice back
 * through the host's result receiver instead, and from a copy it returns it as the result.
 */
class RecipeDetailsFoodTabFragment :
    AbstractRecipeDetailsHostFragment(NavigationTarget.addRecipeToFoodJournalPage),
    WorkerTask.ProgressPresenter {

    private var rootView: View? = null

    private var savedEntryId = 0L
    /** Held here: a task keeps its callbacks only weakly. */
    private val addToJournalCallbacks = AddToJournalCallbacks(this)
    /** The entry the module was last bound to: the portion list is added once per entry. */
    private var boundEntry: RecipeJournalEntry? = null

    private val foodEditingModule: RecipeEatTabFEM?
        get() = rootView?.findViewById(R.id.fem)

    override fun getLayoutResId(): Int = cameFromSource?.provideEatTabIcon() ?: R.drawable.ic_tab_eat

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.recipe_details_food_tab, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
        boundEntry = null
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        val entry = provider?.getRecipeJournalEntry() ?: return
        val recipe = provider?.getRecipe() ?: return
        val fem = foodEditingModule ?: return
        if (boundEntry === entry) return
        boundEntry = entry
        fem.food = EntrySchedule(entry)
        fem.addAlternatePortions(recipe.portions)
        fem.setUsageType(usageType())
        fem.onFoodChangedListener = object : AbstractFEM.FoodChangedListener {
            override suspend fun onChanged() = bindNutrients(recipe, fem.getPortionAmount())
        }
        fem.onFoodSaveListener = object : AbstractFEM.FoodSaveListener {
            override fun onSave() {
                launch { onSaveClicked(entry, recipe, fem) }
            }
        }
        fem.onFoodDeleteListener = object : AbstractFEM.FoodDeleteListener {
            override fun onDelete() {
                DeleteRecipeFromFoodJournalTask(addToJournalCallbacks, this@RecipeDetailsFoodTabFragment,
                    requireContext().applicationContext, entry).execute()
            }
        }
        launch {
            fem.loadFoodDataToFEM()
            bindNutrients(recipe, entry.getPortionAmount())
        }
    }

    /** Collecting lists hand the choice back; every other source writes to the food journal. */
    private fun returnsChoice(): Boolean = provider?.isSelectionMode() == true || cameFromSource in listOf(
        CameFromSource.MEAL_PLAN, CameFromSource.MEAL_PLAN_COOK_BOOK_SEARCH, CameFromSource.EDIT_MEAL_PLAN_ENTRY,
        CameFromSource.SAVED_MEAL_ADD, CameFromSource.SAVED_MEAL_EDIT
    )

    private fun usageType(): RecipeEatTabFEM.FemUsageType = when {
        provider?.isSelectionMode() == true -> RecipeEatTabFEM.FemUsageType.SAVE_TO_MULTI_ADD
        else -> when (cameFromSource) {
            CameFromSource.FOOD_JOURNAL -> RecipeEatTabFEM.FemUsageType.DIARY_ENTRY_EDIT
            CameFromSource.FOOD_JOURNAL_UNVERIFIED -> RecipeEatTabFEM.FemUsageType.UNVERIFIED_RECIPE_DIARY_ENTRY_EDIT
            CameFromSource.MEAL_PLAN, CameFromSource.MEAL_PLAN_COOK_BOOK_SEARCH,
            CameFromSource.EDIT_MEAL_PLAN_ENTRY -> RecipeEatTabFEM.FemUsageType.ADD_TO_MEAL_PLAN
            CameFromSource.SAVED_MEAL_ADD -> RecipeEatTabFEM.FemUsageType.ADD_TO_SAVED_MEAL
            CameFromSource.SAVED_MEAL_EDIT -> RecipeEatTabFEM.FemUsageType.EDIT_IN_SAVED_MEAL
            CameFromSource.COPY_FOOD -> RecipeEatTabFEM.FemUsageType.COPY_FOOD_EDIT
            else -> RecipeEatTabFEM.FemUsageType.SAVE_TO_DIARY
        }
    }

    /** Shows the recipe's energy and macros for [portionAmount] servings. */
    private fun bindNutrients(recipe: Recipe, portionAmount: Double) {
        val format = DecimalFormat("#,##0.##")
        fun show(viewId: Int, labelId: Int, perPortion: Double) {
            rootView?.findViewById<TextView>(viewId)?.text =
                getString(labelId) + " " + format.format(perPortion * portionAmount)
        }
        show(R.id.calories_tv, R.string.CaloriesLong, recipe.energyPerPortion)
        show(R.id.fat_tv, R.string.food_details_total_fat_label, recipe.fatPerPortion)
        show(R.id.carbohydrates_tv, R.string.food_details_total_carb_label, recipe.carbohydratePerPortion)
        show(R.id.protein_tv, R.string.ProteinLong, recipe.proteinPerPortion)
    }

    private suspend fun onSaveClicked(entry: RecipeJournalEntry, recipe: Recipe, fem: RecipeEatTabFEM) {
        val portionAmount = fem.getPortionAmount()
        val portionId = fem.currentPortion?.id ?: entry.getRecipePortionID()
        when {
            cameFromSource == CameFromSource.COPY_FOOD -> {
                val intent = Intent()
                    .putExtra("foods_recipe_id", recipe.id)
                    .putExtra("foods_portion_id", portionId)
                    .putExtra("foods_portion_amount", portionAmount)
                putPortionDescriptionForCopy(intent, portionAmount)
                setResultIntent(intent)
                baseActivity?.finish()
            }
            returnsChoice() -> handBackChoice(recipe, portionId, portionAmount)
            else -> {
                entry.setRecipePortionID(portionId)
                entry.setPortionAmount(portionAmount)
                SaveRecipeToFoodJournalTask(
                    addToJournalCallbacks, this, entry, recipe, requireContext().applicationContext,
                    getHostViewModel()?.refreshUnverifiedEntries ?: false, false
                ).execute()
            }
        }
    }

    /** The bundle AbstractFoodJournalAddChildListFragment.addPendingItems reads (result code 0). */
    private suspend fun handBackChoice(recipe: Recipe, portionId: Long, portionAmount: Double) {
        val args = parentFragment?.arguments ?: Bundle()
        val bundle = Bundle().apply {
            putLong("foods_recipe_id", recipe.id)
            putLong("foods_portion_id", portionId)
            putDouble("foods_portion_amount", portionAmount)
            putDouble("foods_portion_calories", recipe.energyPerPortion)
            putInt("others_multi_add_checked_item_type", provider?.getCheckedItemType()?.ordinal ?: 0)
            // The row's key and place (a search row's): the row it came from shows it ticked.
            putString("others_multi_add_checked_item_key", args.getString("others_multi_add_checked_item_key"))
            putInt("foods_recipe_index", args.getInt("foods_recipe_index"))
            putInt("foods_recipe_page", args.getInt("foods_recipe_page"))
            putParcelable("parcelable_multi_add_facade", provider?.getDomainKey())
        }
        if (cameFromSource in listOf(CameFromSource.MEAL_PLAN, CameFromSource.MEAL_PLAN_COOK_BOOK_SEARCH,
                CameFromSource.EDIT_MEAL_PLAN_ENTRY)) {
            putPortionDescriptionForMealPlan(bundle, portionAmount)
        } else {
            putPortionDescriptionForMultiAdd(bundle, portionAmount)
        }
        provider?.getResultReceiver()?.send(0, bundle)
        baseActivity?.setResult(Activity.RESULT_OK)
        baseActivity?.finish()
    }

    fun getHostViewModel(): RecipeDetailsHostFragmentViewModel? =
        (parentFragment as? RecipeDetailsHostFragment)?.hostViewModel

    /** Shows the saved entry's servings before the diary opens. */
    fun refreshAfterSuccess() {
        val entry = provider?.getRecipeJournalEntry() ?: return
        provider?.getRecipe()?.let { bindNutrients(it, entry.getPortionAmount()) }
    }

    fun setSavedEntryId(id: Long) {
        savedEntryId = id
    }

    /** Opens the diary at the saved entry's meal and closes the recipe screen. */
    fun finishAddToJournal() {
        val mealOrdinal = provider?.getRecipeJournalEntry()?.meal?.localOrdinal
        // The main screen reloads its diary tab, at the entry's meal, for an intent that names that tab.
        val intent = Intent().putExtra("foods_entry_local_id", savedEntryId)
            .putExtra("others_last_tab_position_key", BottomNavTab.Food.fetchIndexInBottomNav())
        mealOrdinal?.let { intent.putExtra("foods_meal_type_local_id", it) }
        goToFoodJournal(intent)
        baseActivity?.finish()
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /** The journal entry as the food editing module schedules it. */
    private class EntrySchedule(private val entry: RecipeJournalEntry) : ScheduleableFood {
        override fun getMealType(): IMealType = entry.getMealType()
        override fun getDateInt(): Int = entry.getDateInt()
        override fun getPortionAmount(): Double = entry.getPortionAmount()
        override fun getPortionId(): Long = entry.getPortionId()
    }
}
