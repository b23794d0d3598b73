/*
 * Backs a food-detail screen. It reads its inputs from the SavedStateHandle on every property
 * access: recipe, portion id and amount, entry id, meal type, meal plan entry and subtitle.
 * prepareData ensures a recipe is present, then calls loadJournalEntry, which settles the portion,
 * loads or creates a journal entry for the selected day and scales its nutrition to that portion.
 * After that it fills meal types, copies the entry's portion back into any saved meal item and
 * fetches food groups. Separately, init posts the energy unit once, buildAllergenSurvey prepares
 * dialog state, and tryBeginLoad/endLoad keep a single in-progress flag.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.factories.WidgetComponentProvider
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.FoodDietaryPreference
import com.selrobex.android.cores.core_entity.domain.FoodGroupsCollection
import com.selrobex.android.cores.core_entity.domain.Measure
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
    /**
     * Stays null until prepareData assigns the result of loadJournalEntry.
     */
    var journalEntry: RecipeJournalEntry? = null
        private set
    /**
     * Writes go straight into saved state under the fragment's recipe key, so the recipe read back
     * later is whatever was last stored there.
     */
    var recipe: Recipe?
        get() = savedState[FoodInfoFragment.recipeKey()]
        set(v) {
            savedState[FoodInfoFragment.recipeKey()] = v
        }
    /**
     * loadJournalEntry can overwrite this with the recipe's default portion id when it is null or
     * not found in the recipe.
     */
    var portionId: Long?
        get() = savedState["foods_portion_id"]
        set(v) {
            savedState["foods_portion_id"] = v
        }
    /**
     * Null when the screen was opened without a portion amount; the setter-less property is only
     * ever read here.
     */
    val portionAmount: Double?
        get() = savedState["foods_portion_amount"]
    val cameFromSource: FoodInfoFragment.CameFromSource?
        get() = savedState["came_from"]

    /**
     * Long.MIN_VALUE and Double.MIN_VALUE stand in for missing values; note Double.MIN_VALUE is
     * the smallest positive double, not a negative number. loadJournalEntry calls this only after
     * hasValidPortion is true.
     */
    private fun getPortionScale(): Double =
        Utils.portionsToAmount(
            recipe,
            portionId ?: Long.MIN_VALUE,
            portionAmount ?: Double.MIN_VALUE,
        )

    val savedMealItem: MealItem?
        get() = savedState["saved_meal_item_object"]
    /**
     * 0 when absent, which loadJournalEntry passes to loadEntryById as the lookup id.
     */
    private val entryLocalId: Long
        get() = savedState["foods_entry_local_id"] ?: 0L
    val mealPlanEditEntry: MealPlanEntry?
        get() = savedState["meal_plan_edit_entry"]
    /**
     * Defaults to Breakfast's local ordinal when no meal type was passed.
     */
    val mealTypeLocalId: Int
        get() = savedState["foods_meal_type_local_id"] ?: MealType.Breakfast.localOrdinal
    val recipeId: Long
        get() = savedState["foods_recipe_id"] ?: 0L
    /**
     * True only when both values are non-null and neither equals its MIN_VALUE marker: id 5 with
     * amount 2.0 gives true, while a null id or an amount of Double.MIN_VALUE gives false.
     */
    private val hasValidPortion: Boolean
        get() {
            val pid = portionId
            val pa = portionAmount
            return (pid == null || Long.MIN_VALUE != pid) &&
                pid != null &&
                Double.MIN_VALUE != pa &&
                pa != null
        }
    /**
     * Filled by prepareData from the selected day's meal types; null before that.
     */
    var mealTypes: List<IMealType>? = null
        private set
    /**
     * Set by loadFoodGroups at the end of prepareData.
     */
    private var foodGroups: FoodGroupsCollection? = null
    /** The action bar's subtitle, as the opening screen passed it. */
    var subtitle: String? = null
        private set

    /**
     * Looked up afresh on every access, so it follows any change loadJournalEntry makes to
     * portionId; null when recipe is null or the id is not in the recipe.
     */
    val selectedPortion: RecipePortion?
        get() {
            val currentRecipe = recipe
            return currentRecipe?.getPortion(portionId ?: Long.MIN_VALUE)
        }

    /**
     * An amount of 1.0 or less takes the singular text and anything above takes the plural, so 1.0
     * gives singleDescription and 1.5 gives multipleDescription. A null portion or missing text
     * yields an empty description.
     */
    private fun applyPortionDescription(
        entry: RecipeJournalEntry,
        amount: Double,
        portion: RecipePortion?,
    ) {
        val description =
            if (portion == null) {
                ""
            } else {
                if (amount <= 1.0) {
                    portion.singleDescription ?: ""
                } else {
                    portion.multipleDescription ?: ""
                }
            }
        entry.servingDescription = description
    }

    /**
     * Does nothing for a null meal plan entry; otherwise the entry's portion amount and name
     * replace the journal entry's values, and updateFromRecipe refreshes it from the current
     * recipe.
     */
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

    /**
     * Throws IllegalStateException when recipe is unset, so prepareData loads it first. Steps run
     * in a fixed order: settle portionId, derive the amount, load or create the entry, attach the
     * recipe, apply the meal plan, set the description, then scale nutrition. Scaling comes last
     * because it reads the entry's portionAmount, which the meal plan step may change.
     */
    suspend fun loadJournalEntry(
        context: Context,
        mealPlanEntry: MealPlanEntry?,
    ): RecipeJournalEntry {
        val currentRecipe = recipe ?: throw IllegalStateException("displayedRecipe is null")
        val mealTypeId = mealTypeLocalId
        val meal = MealType.fromOrdinal(mealTypeId)

        // Fall back to the recipe's default portion when the portion id is missing or not part of the recipe
        if (portionId == null) {
            portionId =
                currentRecipe.getDefaultPortion()?.id
                    ?: currentRecipe.defaultPortionId
        }
        // Also catches an id that is set but unknown to the recipe; a still-null id is looked up
        // as Long.MIN_VALUE and so falls through to defaultPortionId too.
        if (currentRecipe.getPortion(portionId ?: Long.MIN_VALUE) == null) {
            portionId = currentRecipe.defaultPortionId
        }
        // Portion and its default amount are read from the id the fallbacks above leave, so
        // description and scaling use the portion the entry gets.
        val portion = selectedPortion
        // 1.0 when there is no portion or it has no default amount.
        var amount = portion?.defaultAmount ?: 1.0

        // Use the scaled amount when a valid portion was chosen
        if (hasValidPortion) {
            // A valid id and amount passed in replace the portion's default, for example an amount
            // of 2.0 passed to portionsToAmount instead of the default.
            amount = getPortionScale()
        }

        // entryLocalId is 0 when absent from saved state; a null result means a new entry is built
        // for the diary's selected day.
        var journalEntry = RecipeJournalEntry.loadEntryById(context, entryLocalId)
        if (journalEntry == null) {
            val selectedDateInt = Utils.getSelectedDateInt()
            val captionRecipe = currentRecipe.title

            // A portionId still null after the fallbacks is stored as 0.
            journalEntry = RecipeJournalEntry.create(
                context,
                selectedDateInt,
                0L,
                0L,
                currentRecipe,
                meal,
                captionRecipe,
                portionId ?: 0L,
                amount,
            )
        }

        // Runs for both a loaded and a newly created entry, so either one is tied to the current
        // recipe.
        journalEntry.assignRecipe(currentRecipe)

        applyMealPlanEntry(context, mealPlanEntry, journalEntry)

        // Uses the amount computed above, not a portionAmount the meal plan step may just have
        // written to the entry.
        applyPortionDescription(journalEntry, amount, portion)

        scalePerPortionNutritionFields(journalEntry, portion)

        return journalEntry
    }

    /**
     * Public so the screen can rescale after the portion changes; it returns without effect when
     * recipe or entry is null. The recipe's source, or All when there is none, turns the portion
     * and the entry's portionAmount into one factor.
     */
    fun scalePerPortionNutritionFields(
        journalEntry: RecipeJournalEntry?,
        portion: RecipePortion?,
    ) {
        val currentRecipe = recipe ?: return
        val en = journalEntry ?: return

        // Every field below is the recipe value times scale, except a value equal to
        // Double.MIN_VALUE, which is copied unchanged so it stays that marker. With scale = 2, 300
        // energy becomes 600.
        val scale = (currentRecipe.source ?: AbstractRecipe.RecipeSource.All).calculatePortionAmount(currentRecipe, portion, en.portionAmount)

        // The fat breakdown and micronutrients go to the entry's PerPortion fields, and added
        // sugars to addedSugars.
        en.saturatedFatPerPortion =
            currentRecipe.saturatedFatPerPortion * (if (currentRecipe.saturatedFatPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.polyunsaturatedFatPerPortion =
            currentRecipe.polyunsaturatedFatPerPortion * (if (currentRecipe.polyunsaturatedFatPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.monounsaturatedFatPerPortion =
            currentRecipe.monounsaturatedFatPerPortion * (if (currentRecipe.monounsaturatedFatPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.transFatPerPortion =
            currentRecipe.transFatPerPortion * (if (currentRecipe.transFatPerPortion == Double.MIN_VALUE) 1.0 else scale)

        en.potassiumPerPortion =
            currentRecipe.potassiumPerPortion * (if (currentRecipe.potassiumPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.vitaminAPerPortion =
            currentRecipe.vitaminAPerPortion * (if (currentRecipe.vitaminAPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.vitaminCPerPortion =
            currentRecipe.vitaminCPerPortion * (if (currentRecipe.vitaminCPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.calciumPerPortion =
            currentRecipe.calciumPerPortion * (if (currentRecipe.calciumPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.ironPerPortion =
            currentRecipe.ironPerPortion * (if (currentRecipe.ironPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.vitaminDPerPortion =
            currentRecipe.vitaminDPerPortion * (if (currentRecipe.vitaminDPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.addedSugars =
            currentRecipe.addedSugarsPerPortion * (if (currentRecipe.addedSugarsPerPortion == Double.MIN_VALUE) 1.0 else scale)

        // The main nutrients go to the entry's PerEntry fields, with the same marker rule.
        en.energyPerEntry =
            currentRecipe.energyPerPortion * (if (currentRecipe.energyPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.fatPerEntry =
            currentRecipe.fatPerPortion * (if (currentRecipe.fatPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.sodiumPerEntry =
            currentRecipe.sodiumPerPortion * (if (currentRecipe.sodiumPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.carbohydratePerEntry =
            currentRecipe.carbohydratePerPortion * (if (currentRecipe.carbohydratePerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.cholesterolPerEntry =
            currentRecipe.cholesterolPerPortion * (if (currentRecipe.cholesterolPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.sugarPerEntry =
            currentRecipe.sugarPerPortion * (if (currentRecipe.sugarPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.fiberPerEntry =
            currentRecipe.fiberPerPortion * (if (currentRecipe.fiberPerPortion == Double.MIN_VALUE) 1.0 else scale)
        en.proteinPerEntry =
            currentRecipe.proteinPerPortion * (if (currentRecipe.proteinPerPortion == Double.MIN_VALUE) 1.0 else scale)
    }

    var fromSaved: Boolean = false
    /**
     * Read and written only by tryBeginLoad and endLoad.
     */
    private var loadInProgress = false

    /**
     * Null until buildAllergenSurvey runs.
     */
    var allergenSurvey: AllergenSurveyDialogUiState? = null

    /**
     * Recomputed at random by each buildAllergenSurvey call.
     */
    var surveyEnabled: Boolean = false
        private set

    var optionsVisible: Boolean = true

    var nutritionVisible: Boolean = true

    /**
     * Replaced by each buildAllergenSurvey call with the state it was given.
     */
    private var dietaryPreferences: SearchState = SearchState()

    /** What the screen shows whatever the food: the energy unit of the member's settings. */
    class ViewState(val energyUnits: Measure)

    /**
     * Gets its only value from the coroutine started in init, so observers see nothing until that
     * finishes.
     */
    val viewState = MutableLiveData<ViewState>()

    /**
     * Kilojoules when the utility helper reports a kilojoule setting, otherwise kilocalories.
     */
    private suspend fun loadViewState(application: Application): ViewState =
        ViewState(if (WidgetComponentProvider().getUtilityHelper(application).isKilojoules(application)) Measure.kj else Measure.kcal)

    init {
        // postValue is used because the value is set from inside a coroutine, not as a direct
        // main-thread assignment.
        viewModelScope.launch {
            viewState.postValue(loadViewState(application))
        }
    }

    /**
     * Returns true and sets the flag only when no load is marked. A caller that gets true must
     * call endLoad, or every later call returns false.
     */
    fun tryBeginLoad(): Boolean {
        if (loadInProgress) return false
        loadInProgress = true
        return true
    }

    fun endLoad() {
        loadInProgress = false
    }

    /**
     * No-op unless both a saved meal item and a journal entry exist; it copies the entry's portion
     * id and amount onto the meal item. prepareData calls it after journalEntry is set.
     */
    fun syncPortionWithJournal() {
        val meal = savedMealItem
        val journal = journalEntry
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
     * Returns 0 to size - 1; Random.nextInt throws for a size of zero or less.
     */
    private fun pickRandomIndex(size: Int): Int = Random.nextInt(size)

    /**
     * Takes at most the first two FoodDietaryPreference items from the given state, fewer if it
     * holds fewer. Each item is built with -1 for the image and then gets its drawables through
     * imgUrl.
     */
    fun buildAllergenSurvey(
        ctx: Context,
        preferenceTypes: SearchState,
    ) {
        val list = mutableListOf<AllergenSurveyItemUiState>()

        dietaryPreferences = preferenceTypes

        val firstTwoItems = dietaryPreferences.items.filterIsInstance<FoodDietaryPreference>().take(2)

        for (item in firstTwoItems) {
            list.add(
                AllergenSurveyItemUiState(
                    item.dietaryPreference,
                    -1,
                    item.dietaryPreference.toString(ctx),
                    (item.dietaryPreference.getInfo(ctx) ?: ""),
                    AllergenItemSelectedState.NONE,
                ).apply {
                    imgUrl = item.dietaryPreference.getImageDrawables()
                },
            )
        }

        // A value from 0 to 8.
        val random = pickRandomIndex(9)

        // Three distinct random values out of nine decide whether the survey is shown
        val surveyEnabledSequence: Sequence<Int> =
            generateSequence { pickRandomIndex(9) }
        // distinct().take(3) keeps drawing from the endless sequence until it has three different
        // values, which always ends since only nine exist. surveyEnabled is therefore true with
        // chance 3 in 9: with [4, 0, 7] and random 7 it is true.
        val surveyEnabledList: List<Int> =
            surveyEnabledSequence
                .distinct()
                .take(3)
                .toList()

        surveyEnabled = surveyEnabledList.any { it == random }

        // The preference items appear in random order, while vegan and vegetarian are always
        // present as fixed entries, each with no selection.
        this.allergenSurvey =
            AllergenSurveyDialogUiState(
                allergens = list.shuffled() as MutableList<AllergenSurveyItemUiState>,
                vegan =
                    AllergenSurveyItemUiState(
                        DietaryPreference.Vegan,
                        DietaryPreference.Vegan.getImageDrawables(),
                        DietaryPreference.Vegan.toString(ctx),
                        (DietaryPreference.Vegan.getInfo(ctx) ?: ""),
                        AllergenItemSelectedState.NONE,
                    ),
                vegetarian =
                    AllergenSurveyItemUiState(
                        DietaryPreference.Vegetarian,
                        DietaryPreference.Vegetarian.getImageDrawables(),
                        DietaryPreference.Vegetarian.toString(ctx),
                        (DietaryPreference.Vegetarian.getInfo(ctx) ?: ""),
                        AllergenItemSelectedState.NONE,
                    ),
            )
    }

    /**
     * A missing cameFromSource is only logged and loading continues. A recipe absent from saved
     * state is loaded by recipeId, and a recipe marked failed aborts with RuntimeException before
     * any journal work.
     */
    override suspend fun prepareData(context: Context) {
        if (cameFromSource == null) {
            LoggerHolder.logger.logException(
                "FoodInfoViewModel",
                IllegalStateException("camefromsource in arguments is null"),
            )
        }
        if (recipe == null) {
            recipe = Recipe.loadRecipe(context, this.recipeId)
        }
        recipe?.let { r ->
            if (r.failed) throw RuntimeException("Recipe is not loaded")
        }

        journalEntry = loadJournalEntry(context, this.mealPlanEditEntry)

        // May be null when the selected date has no day record; both meal type helpers receive
        // that.
        val foodDays = RecipeJournalDay.getDay(context, GeneralUtilsHolder.generalUtils.getSelectedDateInt())
        val mealTypesPresent = foodDays?.mealTypes
        mealTypes =
            MealType.provideMealTypesPresentInCurrentSelectedDay(
                foodDays,
                Utils.provideMealTypesPresentInCurrentSelectedDay(
                    context,
                    mealTypesPresent,
                ),
            )

        syncPortionWithJournal()

        loadFoodGroups(context)

        // Read last, after all loading has succeeded; it stays null if any earlier step threw.
        subtitle = savedState["others_action_bar_sub_title"]
    }
}
