package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import factories.StoreFactory
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.FoodGroupSelectionList
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.domain.SearchState
import com.selrobex.android.cores.core_entity.enums.AllergenItemSelectedState
import com.selrobex.android.cores.core_entity.enums.DietaryPreference
import com.selrobex.android.cores.core_entity.model.AllergenSurveyDialogUiState
import com.selrobex.android.cores.core_entity.model.AllergenSurveyItemUiState
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import kotlin.random.Random

class FoodInfoViewModel(application: Application, private val savedState: SavedStateHandle) :
    AbstractViewModel(application) {
    var journalEntry: RecipeJournalEntry? = null
        private set
    /**
     * Stored in SavedStateHandle, so the value survives process recreation and writes go back to
     * the handle.
     */
    var recipe: Recipe?
        get() = savedState[FoodInfoFragment.recipeKey()]
        set(v) {
            savedState[FoodInfoFragment.recipeKey()] = v
        }
    var portionId: Long?
        get() = savedState["foods_portion_id"]
        set(v) {
            savedState["foods_portion_id"] = v
        }
    val portionAmount: Double?
        get() = savedState["foods_portion_amount"]
    val cameFromSource: FoodInfoFragment.CameFromSource?
        get() = savedState["came_from"]

    /**
     * Null portion values are passed on as the same MIN_VALUE markers that hasValidPortion
     * rejects.
     */
    private fun getPortionScale(): Double =
        Utils.multiplyAmountForPortion(
            recipe,
            portionId ?: Long.MIN_VALUE,
            portionAmount ?: Double.MIN_VALUE,
        )

    val savedMealItem: MealItem?
        get() = savedState["saved_meal_item_object"]
    private val entryLocalId: Long
        get() = savedState["foods_entry_local_id"] ?: 0L
    val mealPlanEditEntry: MealPlanEntry?
        get() = savedState["meal_plan_edit_entry"]
    /**
     * Falls back to breakfast when no meal type was passed.
     */
    val mealTypeLocalId: Int
        get() = savedState["foods_meal_type_local_id"] ?: MealType.Breakfast.localOrdinal
    val recipeId: Long
        get() = savedState["foods_recipe_id"] ?: 0L
    private val hasValidPortion: Boolean
        get() {
            val pid = portionId
            val pa = portionAmount
            // Equivalent to requiring both values to be present and neither to be the MIN_VALUE
            // sentinel used elsewhere in this class for "unset".
            return (pid == null || Long.MIN_VALUE != pid) &&
                pid != null &&
                Double.MIN_VALUE != pa &&
                pa != null
        }
    var mealTypes: List<MealType>? = null
        private set
    private var foodGroups: FoodGroupSelectionList? = null
    private var subtitle: String? = null

    val selectedPortion: RecipePortion?
        get() {
            val currentRecipe = recipe
            return currentRecipe?.portionById(portionId ?: Long.MIN_VALUE)
        }

    private fun applyPortionDescription(
        entry: RecipeJournalEntry,
        amount: Double,
        portion: RecipePortion?,
    ) {
        val description =
            if (portion == null) {
                ""
            } else {
                // An amount of 0.5 or 1 uses the singular text, 2 uses the plural; no portion
                // gives an empty description.
                if (amount <= 1.0) {
                    portion.singleDescription ?: ""
                } else {
                    portion.multipleDescription ?: ""
                }
            }
        entry.servingDescription = description
    }

    private suspend fun applyMealPlanEntry(
        context: Context,
        mealPlanEntry: MealPlanEntry?,
        journalEntry: RecipeJournalEntry,
    ) {
        mealPlanEntry?.let {
            journalEntry.portionAmount = it.portionAmount
            journalEntry.updateFromRecipe(
                context,
                recipe,
                0L,
                it.portionAmount,
                it.name ?: "",
            )
        }
    }

    suspend fun loadJournalEntry(
        context: Context,
        mealPlanEntry: MealPlanEntry?,
    ): RecipeJournalEntry {
        val currentRecipe = recipe ?: throw IllegalStateException("displayedRecipe is null")
        val mealTypeId = mealTypeLocalId
        val meal = MealType.fromOrdinal(mealTypeId)
        // Portion and its default amount are read from the stored id before the fallbacks below
        // may replace it, so description and scaling use this portion.
        val portion = selectedPortion

        // Fall back to the recipe's default portion when the portion id is missing or not part of the recipe
        var amount = portion?.defaultAmount ?: 1.0
        if (portionId == null) {
            portionId =
                currentRecipe.defaultPortion?.id
                    ?: currentRecipe.defaultPortionId
        }
        // Also covers a default portion without an id, which leaves portionId null.
        if (!currentRecipe.isPortionOf(portionId)) {
            portionId = currentRecipe.defaultPortionId
        }

        // Use the scaled amount when a valid portion was chosen
        if (hasValidPortion) {
            amount = getPortionScale()
        }

        // entryLocalId is 0 when absent from saved state; a null result means a new entry is built
        // for the first day of the week.
        var journalEntry = RecipeJournalEntry.loadEntryById(context, entryLocalId)
        if (journalEntry == null) {
            val firstDayOfWeek = Utils.getFirstDayOfWeek()
            val captionRecipe = currentRecipe.displayName

            journalEntry = RecipeJournalEntry.create(
                context,
                firstDayOfWeek,
                0L,
                0L,
                currentRecipe,
                meal,
                captionRecipe,
                portionId ?: 0L,
                amount,
            )
        }

        journalEntry.assignRecipe(currentRecipe)

        // Must run before scaling: a meal plan entry overwrites portionAmount, which
        // scalePerPortionNutritionFields reads.
        applyMealPlanEntry(context, mealPlanEntry, journalEntry)

        applyPortionDescription(journalEntry, amount, portion)

        scalePerPortionNutritionFields(journalEntry, portion)

        return journalEntry
    }

    fun scalePerPortionNutritionFields(
        journalEntry: RecipeJournalEntry?,
        portion: RecipePortion?,
    ) {
        // Returns silently, leaving the entry as it was, when either the recipe or the entry is
        // missing.
        val currentRecipe = recipe ?: return
        val en = journalEntry ?: return

        // Every field below is the recipe value times s1, except a value equal to
        // Double.MIN_VALUE, which is copied unchanged so it stays that marker. With s1 = 2, 300
        // energy becomes 600.
        val s1 = currentRecipe.computePortionScale(portion, en.portionAmount)

        en.saturatedFatPerPortion =
            currentRecipe.saturatedFatPerPortion * (if (currentRecipe.saturatedFatPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.polyunsaturatedFatPerPortion =
            currentRecipe.polyunsaturatedFatPerPortion * (if (currentRecipe.polyunsaturatedFatPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.monounsaturatedFatPerPortion =
            currentRecipe.monounsaturatedFatPerPortion * (if (currentRecipe.monounsaturatedFatPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.transFatPerPortion =
            currentRecipe.transFatPerPortion * (if (currentRecipe.transFatPerPortion == Double.MIN_VALUE) 1.0 else s1)

        en.potassiumPerPortion =
            currentRecipe.potassiumPerPortion * (if (currentRecipe.potassiumPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.vitaminAPerPortion =
            currentRecipe.vitaminAPerPortion * (if (currentRecipe.vitaminAPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.vitaminCPerPortion =
            currentRecipe.vitaminCPerPortion * (if (currentRecipe.vitaminCPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.calciumPerPortion =
            currentRecipe.calciumPerPortion * (if (currentRecipe.calciumPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.ironPerPortion =
            currentRecipe.ironPerPortion * (if (currentRecipe.ironPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.vitaminDPerPortion =
            currentRecipe.vitaminDPerPortion * (if (currentRecipe.vitaminDPerPortion == Double.MIN_VALUE) 1.0 else s1)
        en.addedSugars =
            currentRecipe.addedSugars * (if (currentRecipe.addedSugars == Double.MIN_VALUE) 1.0 else s1)

        en.energyPerEntry =
            currentRecipe.energyPerEntry * (if (currentRecipe.energyPerEntry == Double.MIN_VALUE) 1.0 else s1)
        en.fatPerEntry =
            currentRecipe.fatPerEntry * (if (currentRecipe.fatPerEntry == Double.MIN_VALUE) 1.0 else s1)
        en.sodiumPerEntry =
            currentRecipe.sodiumPerEntry * (if (currentRecipe.sodiumPerEntry == Double.MIN_VALUE) 1.0 else s1)
        en.carbohydratePerEntry =
            currentRecipe.carbohydratePerEntry * (if (currentRecipe.carbohydratePerEntry == Double.MIN_VALUE) 1.0 else s1)
        en.cholesterolPerEntry =
            currentRecipe.cholesterolPerEntry * (if (currentRecipe.cholesterolPerEntry == Double.MIN_VALUE) 1.0 else s1)
        en.sugarPerEntry =
            currentRecipe.sugarPerEntry * (if (currentRecipe.sugarPerEntry == Double.MIN_VALUE) 1.0 else s1)
        en.fiberPerEntry =
            currentRecipe.fiberPerEntry * (if (currentRecipe.fiberPerEntry == Double.MIN_VALUE) 1.0 else s1)
        en.proteinPerEntry =
            currentRecipe.proteinPerEntry * (if (currentRecipe.proteinPerEntry == Double.MIN_VALUE) 1.0 else s1)
    }

    var fromSaved: Boolean = false
    private var loadInProgress = false

    var allergenSurvey: AllergenSurveyDialogUiState? = null

    var surveyEnabled: Boolean = false
        private set

    var optionsVisible: Boolean = true

    var nutritionVisible: Boolean = true

    private var dietaryPreferences: SearchState = SearchState()

    init {
        // View state is posted once, when the view model is created.
        viewModelScope.launch {
            viewState.postValue(loadViewState(application))
        }
    }

    /**
     * Returns false while a load is running; endLoad must follow every true result, or later loads
     * are always refused.
     */
    fun tryBeginLoad(): Boolean {
        if (loadInProgress) return false
        loadInProgress = true
        return true
    }

    fun endLoad() {
        loadInProgress = false
    }

    fun syncPortionWithJournal() {
        val meal = savedMealItem
        val journal = journalEntry
        // Copies only when both exist, so the saved meal item follows the portion chosen in the
        // journal entry.
        if (meal != null && journal != null) {
            meal.portionAmount = journal.portionAmount
            meal.portionId = journal.portionId
        }
    }

    private suspend fun loadFoodGroups(context: Context) {
        foodGroups = CommunicationHelper.fetchFoodGroups(context)
    }

    private suspend fun loadDietaryPreferenceTypes(context: Context) {
        foodGroups = CommunicationHelper.fetchFoodGroups(context)
    }

    /**
     * Result lies in 0 until size; Random.nextInt throws for a size of zero or less.
     */
    private fun pickRandomIndex(size: Int): Int = Random.nextInt(size)

    fun buildAllergenSurvey(
        ctx: Context,
        preferenceTypes: SearchState,
    ) {
        val list = mutableListOf<AllergenSurveyItemUiState>()

        dietaryPreferences = preferenceTypes

        // At most two preferences are offered; fewer items give a shorter list.
        val firstTwoItems = dietaryPreferences.items.take(2)

        for (item in firstTwoItems) {
            list.add(
                AllergenSurveyItemUiState(
                    item.dietaryPreference,
                    -1,
                    item.dietaryPreference.toString(ctx),
                    (item.dietaryPreference.getInfo(ctx) ?: ""),
                    AllergenItemSelectedState.NONE,
                ).apply {
                    imgUrl = item.dietaryPreference.imageDrawables
                },
            )
        }

        val random = pickRandomIndex(9)

        // Three distinct random values out of nine decide whether the survey is shown
        val surveyEnabledSequence: Sequence<Int> =
            generateSequence { pickRandomIndex(9) }
        // Terminates because only 9 values exist and 3 distinct ones are taken, so generation
        // stops after a few draws.
        val surveyEnabledList: List<Int> =
            surveyEnabledSequence
                .distinct()
                .take(3)
                .toList()

        // Both values lie in 0..8, so the survey is enabled with a chance of 3 in 9.
        surveyEnabled = surveyEnabledList.any { it == random }

        this.allergenSurvey =
            AllergenSurveyDialogUiState(
                items = list.shuffled() as MutableList<AllergenSurveyItemUiState>,
                itemVegan =
                    AllergenSurveyItemUiState(
                        DietaryPreference.Vegan,
                        DietaryPreference.Vegan.imageDrawables,
                        DietaryPreference.Vegan.toString(ctx),
                        (DietaryPreference.Vegan.getInfo(ctx) ?: ""),
                        AllergenItemSelectedState.NONE,
                    ),
                itemVegetarian =
                    AllergenSurveyItemUiState(
                        DietaryPreference.Vegetarian,
                        DietaryPreference.Vegetarian.imageDrawables,
                        DietaryPreference.Vegetarian.toString(ctx),
                        (DietaryPreference.Vegetarian.getInfo(ctx) ?: ""),
                        AllergenItemSelectedState.NONE,
                    ),
            )
    }

    override suspend fun prepareData(context: Context) {
        // Only logged; loading continues without the source.
        if (cameFromSource == null) {
            LoggerHolder.getLogger().logException(
                "FoodInfoViewModel",
                IllegalStateException("camefromsource in arguments is null"),
            )
        }
        // Recipe is loaded by id only when saved state holds none.
        if (recipe == null) {
            recipe = Recipe.loadRecipe(context, this.recipeId)
        }
        recipe?.let { r ->
            if (r.isFailed) throw RuntimeException("Recipe is not loaded")
        }

        // A recipe still null here makes loadJournalEntry throw IllegalStateException.
        journalEntry = loadJournalEntry(context, this.mealPlanEditEntry)

        val foodDays = RecipeJournalDay.findDay(context, GeneralUtilsHolder.getGeneralUtils().getCurrentSelectedDate())
        val mealTypesPresent = foodDays?.mealTypesSet
        mealTypes =
            MealType.provideMealTypesPresentInSelectedDay(
                foodDays,
                Utils.provideMealTypesPresentInCurrentSelectedDay(
                    context,
                    mealTypesPresent,
                ),
            )

        // Must follow loadJournalEntry, since it reads the journalEntry set above.
        syncPortionWithJournal()

        loadFoodGroups(context)

        subtitle = StoreFactory().provideHelper(getApplication()).loadSubtitle(getApplication())
    }
}
