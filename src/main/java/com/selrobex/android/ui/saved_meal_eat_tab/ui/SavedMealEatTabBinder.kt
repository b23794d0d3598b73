/*
 * Connects a saved meal's nutrition summary and its food-editing module to a
 * NutritionFactsBinding. At construction it installs a quantity validator on the recipe tab, gives
 * the tab the host's meal or a zero placeholder, loads that food in a coroutine and labels the
 * save button by editability. Each bind call launches work that fills the energy, fat,
 * carbohydrate and protein texts and then the facts panel from the host's meal. On the first bind
 * with a real source, it also maps that source to the module's usage type, and sourceHandled stops
 * any later bind from doing so again.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.ui

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.Button
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.NutritionFactsBinding
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.domain.MealEntry
import com.selrobex.android.ui.customviews.AbstractFEM
import com.selrobex.android.ui.customviews.RecipeEatTabFEM
import com.selrobex.android.ui.fragments.AbstractSavedMealHostFragment
import com.selrobex.android.ui.saved_meal_eat_tab.SavedMealEatTabFragment
import com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel.CameFromSource
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

/**
 * When mealState is null, the module gets EmptyMealEntry and every nutrient loader returns early,
 * so their views keep whatever they held.
 */
internal class SavedMealEatTabBinder(
    private val binding: NutritionFactsBinding,
    private val fragment: SavedMealEatTabFragment,
    private val mealState: AbstractSavedMealHostFragment.JournalEntryDetailsProvider?,
    private val sharedSaveString: String
) {

    /**
     * Becomes true after the first bind whose source is not NULL_SOURCE and never resets, so usage
     * type and save text are applied once per binder.
     */
    private var sourceHandled = false

    init {
        initializeFoodEditingModule()
    }

    private fun initializeFoodEditingModule() {
        // The validator delegates to validateFoodQuantity, so a quantity passes only with a
        // numeric portion and an active journal entry provider on the fragment.
        binding.recipeTab.foodQuantityValidator = object : AbstractFEM.FoodQuantityValidator {
            override suspend fun validate(portionQuantity: String): Boolean =
                validateFoodQuantity(portionQuantity)
        }

        // The fallback means the module always receives a food, even with no provider or no meal.
        val entry = mealState?.getMeal() ?: EmptyMealEntry()
        binding.recipeTab.food = entry
        // Loading runs in the fragment's coroutine scope, so it can finish after the button text
        // below is set.
        fragment.launch { binding.recipeTab.loadFoodDataToFEM() }

        (binding.recipeTab.getSaveBtn() as? Button)?.text = if (mealState?.isEditable() == true) {
            binding.recipeTab.context.getString(StringIds.updateButtonText)
        } else {
            binding.recipeTab.context.getString(StringIds.saveButtonText)
        }
    }

    /**
     * Reads the fragment's journalEntryProvider at call time, independently of the mealState given
     * to the constructor.
     */
    private fun hasActiveMeal(): Boolean = fragment.journalEntryProvider != null

    private suspend fun isPortionCorrect(portionText: String): Boolean {
        // The module's portion amount is read before the text check, so it is fetched on every
        // validation; e.g. "1.5" still fails while that amount is 0.0.
        val portionAmount = binding.recipeTab.getPortionAmount()
        return isValidNumber(portionText) && portionAmount > 0.0
    }

    private suspend fun loadCalories(isKiloJoules: Boolean) {
        val ctx = binding.root.context
        // With no meal this returns before any view is written, including the energy label.
        val recipe = mealState?.getMeal() ?: return
        val resultText = SpannableStringBuilder()
        binding.nameText.text = ctx.getString(if (isKiloJoules) StringIds.energyKilojoulesLabel else StringIds.energyCaloriesLabel)
        // The final text is the energy string, then " (", the value from calculateRdiPercent, then
        // "%)".
        val percentText = resultText.append(recipe.printEnergyPerDay(ctx))
            .append(" (")
        // The target is the RDI from the widget data for the selected day. The default
        // RDI is used when that data is missing.
        val percentOfCaloriesInKiloJoules = Utils.calculateRdiPercent(
            recipe.getEnergyPerDay(ctx),
            CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).widgetData?.getRdi(ctx)?.toDouble()
                ?: WidgetData.getDefaultRdi().toDouble()
        )
        percentText.append(percentOfCaloriesInKiloJoules.toString())
            .append("%)")
        binding.caloriesText.text = resultText
    }

    private suspend fun loadCarbs() {
        val ctx = binding.root.context
        val result = SpannableStringBuilder()
        binding.fatText.text = ctx.getString(StringIds.carbohydrateLabel)
        // Unlike loadCalories, the label is written before the null-meal return; a null printed
        // value leaves the value view unchanged.
        val recipe = mealState?.getMeal() ?: return
        val carbVector = recipe.printCarbohydrate(ctx)
        if (carbVector != null) {
            result.append(carbVector)
                .append(ctx.getString(StringIds.nutrientUnitSuffix))
            binding.carbText.text = result
        }
    }

    private suspend fun loadFat() {
        val ctx = binding.root.context
        val result = SpannableStringBuilder()
        binding.proteinText.text = ctx.getString(StringIds.fatLabel)
        val recipe = mealState?.getMeal() ?: return
        val fatVector = recipe.printFat(ctx)
        if (fatVector != null) {
            result.append(fatVector)
                .append(ctx.getString(StringIds.nutrientUnitSuffix))
            binding.fibreText.text = result
        }
    }

    private fun loadNutritionFacts(viewState: SavedMealEatTabFragmentViewModel.ViewState) {
        // The facts panel is initialized only after all four loaders finish, and only if the meal
        // has a nutritional values presenter.
        fragment.launch {
            loadRecipeDataToViews(viewState.isKiloJoules)
            val meal = mealState?.getMeal()
            if (meal != null) {
                val nutritionInfo = meal.nutritionalValuesPresenter
                if (nutritionInfo != null) {
                    binding.factsPanel.init(nutritionInfo)
                }
            }
        }
    }

    private suspend fun loadProtein() {
        val ctx = binding.root.context
        val result = SpannableStringBuilder()
        binding.servingText.text = ctx.getString(StringIds.proteinLabel)
        val recipe = mealState?.getMeal() ?: return
        val proteinVector = recipe.printProtein(ctx)
        if (proteinVector != null) {
            result.append(proteinVector)
                .append(ctx.getString(StringIds.nutrientUnitSuffix))
            binding.totalText.text = result
        }
    }

    /**
     * Each loader calls getMeal again rather than sharing one result.
     */
    private suspend fun loadRecipeDataToViews(isKiloJoules: Boolean) {
        loadCalories(isKiloJoules)
        loadFat()
        loadCarbs()
        loadProtein()
    }

    /**
     * The && short-circuits, so hasActiveMeal is checked only when the portion is correct.
     */
    private suspend fun validateFoodQuantity(portionQuantity: String): Boolean =
        isPortionCorrect(portionQuantity) && hasActiveMeal()

    private fun isValidNumber(number: String): Boolean {
        // Empty text is rejected here because the pattern alone would match it.
        if (TextUtils.isEmpty(number)) {
            return false
        }
        // The whole string must match optional digits, then an optional dot with optional digits:
        // "12", "1.5", ".5", "3." and "." pass; "-1", "1,5" and "1e3" fail.
        val pattern = "\\d*(?:\\.\\d*)?".toRegex()
        return pattern.matches(number)
    }

    fun bind(viewState: SavedMealEatTabFragmentViewModel.ViewState) {
        fragment.launch {
            loadNutritionFacts(viewState)
        }

        // This runs synchronously, before the launched nutrition load.
        if (viewState.cameFromSource != CameFromSource.NULL_SOURCE && !sourceHandled) {
            when (viewState.cameFromSource) {
                CameFromSource.CREATE_SAVED_MEAL_FROM_EDITING_MEAL_PLAN,
                CameFromSource.SAVE_SAVED_MEAL_TO_MEAL_PLAN -> {
                    binding.recipeTab.setUsageType(RecipeEatTabFEM.FemUsageType.SAVE_SAVED_MEAL_TO_MEAL_PLAN)
                }
                CameFromSource.CREATE_SAVED_MEAL_FROM_SCRATCH,
                CameFromSource.CREATE_SAVED_MEAL_WITH_PLUS_SAVED_MEAL_ICON_FROM_DIARY -> {
                    binding.recipeTab.setUsageType(RecipeEatTabFEM.FemUsageType.ADD_SAVED_MEAL_TO_DIARY_FROM_PLUS_BUTTON_CONTEXT)
                    // Only these two sources replace the update or save text set at init with
                    // sharedSaveString; the button is found by id rather than through getSaveBtn.
                    binding.recipeTab.findViewById<Button>(ViewIds.saveButton)?.text = sharedSaveString
                }
                CameFromSource.FOOD_JOURNAL_ADD -> {
                    binding.recipeTab.setUsageType(RecipeEatTabFEM.FemUsageType.ADD_SAVED_MEAL_TO_DIARY)
                }
                else -> Unit
            }
            // Set even when the source falls to the else branch, so no later source is applied.
            sourceHandled = true
        }
    }

    // Placeholder food used when no meal is available
    private class EmptyMealEntry : MealEntry {
        /**
         * Every getter returns zero or Breakfast.
         */
        override fun getDateInt(): Int = 0
        override fun getPortionId(): Long = 0
        override fun getMealType(): IMealType = MealType.Breakfast
        override fun getPortionAmount(): Double = 0.0
        // The placeholder keeps its zero portion.
        override fun setPortionAmount(portionAmount: Double) {}
    }
}
