/*
 * Drives the recipe details host screen, which has two tabs: "cook" at index 0 and "eat" at index
 * 1. The view model loads the recipe, a journal entry to edit or create, and the meal types for
 * the selected day. It stores them in the SavedStateHandle and chooses the opening tab from the
 * "came_from" source. Screen state is an immutable State that is copied on each change and
 * published as ViewState through a mapper. One-shot flags are raised here and cleared by the view,
 * and routing calls go through RecipeNavigator. The file also holds the pager adapter, the factory
 * that feeds the fragment arguments into the handle, and the enum that sets eat-tab labels and
 * icons per source.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeImageData
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.activity.RecipeDetailsActivity
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.AbstractRecipeDetailsHostFragment
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import pager.PageTypeProvider
import com.selrobex.android.R

/**
 * arguments is the same Bundle the factory passes as default state, so its keys are readable both
 * directly and through savedStateHandle.
 */
class RecipeDetailsHostFragmentViewModel(
    private val application: Application,
    private val arguments: Bundle,
    private val savedStateHandle: SavedStateHandle,
    private val routing: RecipeNavigator,
) : AbstractViewModel(application) {

    private val viewStateMapper = RecipeDetailsHostStateMapper()
    /**
     * Starts from a default State, so the checkNotNull reads below only fail if something sets the
     * value to null.
     */
    private val mutableState = MutableLiveData(State())
    /**
     * Views observe only the mapped ViewState, never State itself.
     */
    val viewState: LiveData<ViewState> = mutableState.transformLiveData(viewStateMapper::map)
    val navigationEvents = routing.events
    /**
     * Holds no saved state, so it resets to false when a new view model is created.
     */
    private var firstLoadConsumed = false

    /**
     * Starts the base class load as soon as the view model is built; the result lands in
     * dataResult.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    val currentState: State?
        get() = mutableState.value

    /**
     * These properties read and write the SavedStateHandle, so the values survive process
     * recreation as long as they are parcelable or serializable.
     */
    val journalEntry: RecipeJournalEntry?
        get() = savedStateHandle.get(JOURNAL_ENTRY_KEY)

    val parcelableMealPlanEntry: MealPlanEntry?
        get() = savedStateHandle.get(PARCELABLE_MEAL_PLAN_ENTRY_KEY)

    val othersAvailableMealTypes: List<IMealType>?
        get() = savedStateHandle.get(OTHERS_AVAILABLE_MEAL_TYPES_KEY)

    /**
     * Nothing in this class writes this key, so it reads true only if the arguments bundle or
     * restored state provides it.
     */
    val refreshUnverifiedEntries: Boolean
        get() = savedStateHandle.get<Boolean>(REFRESH_UNVERIFIED_ENTRIES_KEY) ?: false


    /**
     * Lowers the dialog flag after the view has shown it, so the dialog does not reappear on the
     * next emission.
     */
    fun resetState() {
        val state = checkNotNull(mutableState.value)
        mutableState.value =
            state.copy(needToShowInvalidSubscriptionDialog = false)
    }

    /**
     * Has three cases. Selecting cook marks cook as current. A non-premium user who reached the
     * screen from cookbook search is held on cook and sent into the subscription flow. Anyone else
     * moves to eat. Only the first and last cases ask for a tab text colour refresh.
     */
    fun onPageSelected(position: Int) {
        if (position == COOK_TAB_INDEX) {
            val state = checkNotNull(mutableState.value)
            mutableState.value =
                state.copy(
                    recipesIndicatorCurrentItem = COOK_TAB_INDEX,
                    needToUpdateTabsTextColor = true,
                )
        } else if (isCameFromCookBookSearch() && !PremiumStatusManager.getInstance().isPremium()) {
            // Writes cook back as the current item so the indicator returns there instead of
            // staying on eat.
            val state = checkNotNull(mutableState.value)
            mutableState.value =
                state.copy(recipesIndicatorCurrentItem = COOK_TAB_INDEX)
            goSubscriptionProductFromCookBookSearchEatTab()
        } else {
            val state = checkNotNull(mutableState.value)
            mutableState.value =
                state.copy(
                    recipesIndicatorCurrentItem = EAT_TAB_INDEX,
                    needToUpdateTabsTextColor = true,
                )
        }
    }

    /**
     * needToUpdateTabsTextColor is a one-shot signal: it is raised here, by onPageSelected and by
     * prepareData, and lowered by resetTabsTextColorUpdate once the view has repainted.
     */
    fun showOptionsMenu() {
        val state = checkNotNull(mutableState.value)
        mutableState.value =
            state.copy(needToUpdateTabsTextColor = true)
    }

    fun resetTabsTextColorUpdate() {
        val state = checkNotNull(mutableState.value)
        mutableState.value =
            state.copy(needToUpdateTabsTextColor = false)
    }

    fun openEditor() {
        routing.refreshTitleContainer()
    }

    fun openCookTab() {
        routing.showContactUsForm()
    }

    /**
     * Moves to eat without raising the colour refresh flag.
     */
    fun selectEatTab() {
        val state = checkNotNull(mutableState.value)
        mutableState.value =
            state.copy(recipesIndicatorCurrentItem = EAT_TAB_INDEX)
    }

    fun setJournalEntry(value: RecipeJournalEntry?) {
        savedStateHandle[JOURNAL_ENTRY_KEY] = value
    }

    fun setParcelableMealPlanEntry(value: MealPlanEntry?) {
        savedStateHandle[PARCELABLE_MEAL_PLAN_ENTRY_KEY] = value
    }

    fun setOthersAvailableMealTypes(value: List<IMealType>?) {
        savedStateHandle[OTHERS_AVAILABLE_MEAL_TYPES_KEY] = value
    }

    /**
     * Skips loading when isDataLoaded finds everything already present, but always works out the
     * starting tab again. Throws when the recipe reports failed.
     */
    override suspend fun prepareData(context: Context) {
        if (!isDataLoaded()) {
            // A recipe passed in the arguments wins; otherwise it is loaded by "foods_recipe_id",
            // using id 0 when that key is missing.
            val displayedRecipe = savedStateHandle.get<Recipe>(RECIPE_KEY) ?: kotlin.run {
                val recipeId: Long = savedStateHandle.get<Long>("foods_recipe_id") ?: 0
                Recipe.loadRecipe(context, recipeId)
            }
            // viewModelScope runs on the main dispatcher, so the LiveData write happens on the
            // main thread wherever prepareData itself runs.
            viewModelScope.launch {
                val state = checkNotNull(mutableState.value)
                mutableState.value =
                    state.copy(displayedRecipe = displayedRecipe)
            }

            if (!displayedRecipe.failed) {
                // The meal plan entry must be saved before loadJournalEntry, because it is read
                // back through the parcelableMealPlanEntry getter and passed on.
                val entry = readMealPlanEditEntry(arguments)
                setParcelableMealPlanEntry(entry)
                val parcelableMealPlanEntry = parcelableMealPlanEntry
                val journalEntry = loadJournalEntry(context, parcelableMealPlanEntry, displayedRecipe)
                setJournalEntry(journalEntry)
                // Looks up the diary day for the globally selected date; it may be null, and then
                // so is todaysMeals.
                val foodDiaryDay = RecipeJournalDay.getDay(
                    context,
                    GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
                )
                val todaysMeals = foodDiaryDay?.mealTypes
                val availableMealTypes =
                    Utils.instance.provideMealTypesPresentInCurrentSelectedDay(context, todaysMeals)
                // Saving this list, together with the journal entry, makes isDataLoaded true on
                // the next call.
                setOthersAvailableMealTypes(
                    MealType.provideMealTypesPresentInCurrentSelectedDay(
                        foodDiaryDay,
                        availableMealTypes,
                    )
                )
            } else {
                throw RuntimeException("Recipe is not loaded")
            }
        }
        val cameFrom = readCameFromSource()
        val isCreatingRecipe = arguments.getBoolean(CreateRecipeFragment.createRecipeFlagKey, false)
        val cameFromPageInPager = arguments.getInt(CAME_FROM_PAGE_INDEX_KEY, 0)

        // For example, RECIPE_CREATION with came_from_page_index 0 opens cook (0) and any other
        // index opens eat (1). SAVED_MEAL_EDIT opens cook only when the create recipe flag is
        // true. A missing or unlisted source, such as COOKBOOK_PUBLISH or NULL_SOURCE, falls to
        // else and opens cook.
        val recipesIndicatorCurrentItem = when (cameFrom) {
            CameFromSource.MEAL_PLAN,
            CameFromSource.COOKBOOK,
            CameFromSource.SAVED_MEAL_ADD,
            CameFromSource.MOST_RECENT_EATEN,
            CameFromSource.COPY_FOOD,
            CameFromSource.FOOD_JOURNAL_UNVERIFIED,
            CameFromSource.FOOD_JOURNAL,
            CameFromSource.EDIT_MEAL_PLAN_ENTRY -> EAT_TAB_INDEX
            CameFromSource.COOK_BOOK_SEARCH,
            CameFromSource.MEAL_PLAN_COOK_BOOK_SEARCH,
            CameFromSource.GLOBAL_RECIPES -> COOK_TAB_INDEX
            CameFromSource.SAVED_MEAL_EDIT -> {
                if (isCreatingRecipe) {
                    COOK_TAB_INDEX
                } else {
                    EAT_TAB_INDEX
                }
            }
            CameFromSource.RECIPE_CREATION -> {
                if (cameFromPageInPager == 0) {
                    COOK_TAB_INDEX
                } else {
                    EAT_TAB_INDEX
                }
            }
            else -> COOK_TAB_INDEX
        }
        // The copy is made inside the coroutine, so it builds on the displayedRecipe written by
        // the earlier launch rather than overwriting it.
        viewModelScope.launch {
            val state = checkNotNull(mutableState.value)
            mutableState.value =
                state.copy(
                    recipesIndicatorCurrentItem = recipesIndicatorCurrentItem,
                    needToUpdateTabsTextColor = true,
                )
        }
        // Resets the flag in the shared arguments bundle, so any later read of that bundle sees
        // false.
        if (arguments.getBoolean("should_track_event_from_global_recipes", false)) {
            arguments.putBoolean("should_track_event_from_global_recipes", false)
        }
    }

    /**
     * Returns true once, then false until resetFirstLoad is called.
     */
    fun consumeFirstLoad(): Boolean {
        if (firstLoadConsumed) {
            return false
        }
        firstLoadConsumed = true
        return true
    }

    /**
     * The source is always COOKBOOK. addToMeal is the journal entry's meal ordinal, and the editor
     * opens on the tab currently selected. Each value is null if it is not loaded yet.
     */
    fun openRecipeEditor() {
        val cameFrom = CreateRecipeFragment.CameFromSource.COOKBOOK
        val addToMeal = journalEntry?.meal?.localOrdinal
        val recipe = currentState?.displayedRecipe
        val initialPage = mutableState.value?.recipesIndicatorCurrentItem
        routing.showCreateRecipe(addToMeal, cameFrom, recipe, initialPage)
    }

    fun resetFirstLoad() {
        firstLoadConsumed = false
    }

    /**
     * as? yields null when "came_from" is absent or holds a different type.
     */
    private fun readCameFromSource(): CameFromSource? = arguments.getSerializable("came_from") as? CameFromSource

    /**
     * Does nothing if no credentials are stored. Otherwise an unlinked account goes to the premium
     * intercept, and an expired premium state raises the invalid subscription dialog flag. Any
     * other case opens the register splash for a result.
     */
    private fun goSubscriptionProductFromCookBookSearchEatTab() {
        viewModelScope.launch {
            val credentials = Credentials.load(application.applicationContext)
            credentials?.let {
                if (!credentials.isLinked) {
                    routing.showNewPremiumIntercept(NewPremiumInterceptFragment.CameFromSource.COOK_BOOK_SEARCH_RECIPE)
                    return@launch
                }
                if (PremiumStatusManager.getInstance().isExpiredState()) {
                    val state = checkNotNull(mutableState.value)
                    mutableState.value =
                        state.copy(needToShowInvalidSubscriptionDialog = true)
                    return@launch
                }
                routing.showRegisterSplashForResult(NewPremiumInterceptFragment.CameFromSource.COOK_BOOK_SEARCH_RECIPE)
            }
        }
    }

    /**
     * Falls back to RecipeDetailsActivity.defaultFoodsEntryLocalId when the key is missing.
     */
    fun readFoodsEntryLocalId(arguments: Bundle): Long =
        arguments.getLong("foods_entry_local_id", RecipeDetailsActivity.defaultFoodsEntryLocalId)

    /**
     * Needs a recipe from saved state or from the current State, plus both a journal entry and a
     * meal types list in saved state. Missing any one of them means prepareData reloads
     * everything.
     */
    private fun isDataLoaded(): Boolean {
        val savedStateHpMap = savedStateHandle
        (savedStateHpMap.get<Recipe>(RECIPE_KEY)
            ?: currentState?.displayedRecipe)
            ?: return false
        return savedStateHpMap.get<RecipeJournalEntry>(JOURNAL_ENTRY_KEY) != null &&
                savedStateHpMap.get<Any>(OTHERS_AVAILABLE_MEAL_TYPES_KEY) != null
    }

    /**
     * Compares the raw serializable with enum constants, so a missing key gives false.
     */
    private fun isCameFromCookBookSearch(): Boolean {
        val cameFrom = arguments.getSerializable("came_from")
        return cameFrom == CameFromSource.COOK_BOOK_SEARCH ||
                cameFrom == CameFromSource.MEAL_PLAN_COOK_BOOK_SEARCH
    }

    /**
     * Reuses the journal entry stored under "foods_entry_local_id" when one exists. Otherwise it
     * creates one for the selected date, with the recipe, its title or "" and a portion from
     * "foods_portion_amount" (default 1.0). A meal plan entry, if given, then overrides the
     * result.
     */
    private suspend fun loadJournalEntry(
        context: Context,
        mealPlanEntry: MealPlanEntry?,
        recipe: Recipe?
    ): RecipeJournalEntry {
        if (recipe == null) {
            throw IllegalStateException("displayedRecipe is null")
        }
        // With no "foods_meal_type_local_id" argument, the meal type is Breakfast.
        val mealType = MealType.fromOrdinal(
            arguments.getInt(
                "foods_meal_type_local_id",
                MealType.Breakfast.localOrdinal
            )
        )
        val localId: Long = readFoodsEntryLocalId(arguments)
        var entry: RecipeJournalEntry? =
            RecipeJournalEntry.loadEntryById(context, localId)
        val portionAmount: Double =
            arguments.getDouble("foods_portion_amount", 1.0)
        // The meal type and portion from the arguments are used only for a new entry; an entry
        // loaded by id keeps its own.
        if (entry == null)
            entry = RecipeJournalEntry.create(
                context,
                Utils.instance.getSelectedDateInt(),
                0L,
                0L,
                recipe,
                mealType,
                recipe.title ?: "",
                0L,
                portionAmount
            )
        applyMealPlanEntry(context, mealPlanEntry, entry, recipe)
        return entry
    }

    private fun readMealPlanEditEntry(bundle: Bundle): MealPlanEntry? =
        bundle.getParcelable("meal_plan_edit_entry")

    /**
     * Does nothing without a meal plan entry. With one, its portion replaces the entry's: a new
     * entry created with 1.0 and a plan portion of 2.5 ends with 2.5, and it is also refreshed
     * from the recipe using the plan's name or "".
     */
    private suspend fun applyMealPlanEntry(
        context: Context,
        mealPlanEntry: MealPlanEntry?,
        entry: RecipeJournalEntry,
        recipe: Recipe
    ) {
        if (mealPlanEntry != null) {
            entry.portionAmount = mealPlanEntry.portionAmount
            entry.updateFromRecipe(
                context,
                recipe,
                0L,
                mealPlanEntry.portionAmount,
                mealPlanEntry.name ?: ""
            )
        }
    }

    /**
     * Serves fixed fragment instances from screens. Position cookTabIndex (0) is titled cookString
     * and every other position defaultTitle, which may be null.
     */
    class RecipePagerAdapter(
        fm: FragmentManager,
        private val screens: List<Fragment>,
        private val cookString: String,
        private val defaultTitle: String?
    ) : FragmentStatePagerAdapter(fm), PageTypeProvider {

        /**
         * Holds the fragments currently attached, by position; instantiateItem adds them and
         * destroyItem removes them.
         */
        private val fragmentsByPosition = SparseArray<AbstractRecipeDetailsHostFragment>()

        /**
         * Every screen must be an AbstractRecipeDetailsHostFragment, or this cast and the one in
         * instantiateItem throw. Its layout resource id is the tab's icon.
         */
        override fun getPageType(position: Int): Int = (screens[position] as AbstractRecipeDetailsHostFragment).getLayoutResId()

        /**
         * Removes the map entry before the base class destroys the page, so the map never holds a
         * destroyed fragment.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            fragmentsByPosition.remove(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int = screens.size

        override fun getPageTitle(position: Int): CharSequence? {
            return if (cookTabIndex == position) cookString else defaultTitle
        }

        /**
         * The base class may return a fragment restored from saved state instead of calling
         * getItem, so the map records whatever it returns.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as AbstractRecipeDetailsHostFragment
            fragmentsByPosition.put(position, fragment)
            return fragment
        }

        override fun getItem(position: Int): Fragment = screens[position]
    }

    /**
     * AbstractSavedStateViewModelFactory uses arguments as the handle's default values, which is
     * how RECIPE_KEY and "foods_recipe_id" become readable from savedStateHandle.
     */
    class ViewModelFactory(
        private val mApplication: Application,
        private val owner: SavedStateRegistryOwner,
        private val arguments: Bundle,
    ) : AbstractSavedStateViewModelFactory(owner, arguments) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            // modelClass and key are ignored: this always builds this view model with a new
            // DefaultRecipeNavigator and casts it to T.
            @Suppress("UNCHECKED_CAST")
            return RecipeDetailsHostFragmentViewModel(
                application = mApplication,
                arguments = arguments,
                savedStateHandle = handle,
                routing = DefaultRecipeNavigator(),
            ) as T
        }
    }

    /**
     * Sets the eat tab's label and icon per entry source. Unless an entry overrides them, the
     * label is R.string.food and the icon is ic_tab_eat. Every source uses the same cook icon.
     */
    enum class CameFromSource : ICameFromSource {
        COOKBOOK {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        COOKBOOK_PUBLISH {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        MOST_RECENT_EATEN {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        FOOD_JOURNAL {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        FOOD_JOURNAL_UNVERIFIED {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        GLOBAL_RECIPES {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        COOK_BOOK_SEARCH {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        RECIPE_CREATION {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        /**
         * FOOD_JOURNAL_ADD, ADD_NEW_FOOD, SAVED_MEAL_EDIT and NULL_SOURCE have no bodies, so they
         * use the default label and icon.
         */
        FOOD_JOURNAL_ADD,
        COPY_FOOD {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.recipe_eat_tab_label)
            }
        },
        MEAL_PLAN {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.meal_plan_eat_tab_label)
            }

            override fun provideEatTabIcon() = R.drawable.ic_tab_eat_meal_plan
        },
        MEAL_PLAN_COOK_BOOK_SEARCH {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.meal_plan_eat_tab_label)
            }

            override fun provideEatTabIcon() = R.drawable.ic_tab_eat_meal_plan
        },
        EDIT_MEAL_PLAN_ENTRY {
            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.meal_plan_eat_tab_label)
            }

            override fun provideEatTabIcon() = R.drawable.ic_tab_eat_meal_plan
        },
        /**
         * The only source with the saved meal header and saved meal icon.
         */
        SAVED_MEAL_ADD {
            override fun provideEatTabIcon() = R.drawable.ic_tab_eat_saved_meal

            override fun fetchEatTabLabel(context: android.content.Context): String {
                return context.getString(R.string.saved_meal_header)
            }
        },
        ADD_NEW_FOOD,
        SAVED_MEAL_EDIT,
        NULL_SOURCE;

        open fun fetchEatTabLabel(context: android.content.Context): String {
            return context.getString(R.string.food)
        }

        open fun provideEatTabIcon() = R.drawable.ic_tab_eat

        fun provideCookTabIcon() = R.drawable.ic_tab_cook

        override val analyticsString: String get() = ""

        companion object {
            /**
             * Maps the editor's sources one to one by name. null stays null, and any other editor
             * source becomes NULL_SOURCE.
             */
            fun fromCreateRecipeSource(recipeSource: CreateRecipeFragment.CameFromSource?): CameFromSource? = when (recipeSource) {
                null -> null
                CreateRecipeFragment.CameFromSource.COOKBOOK -> COOKBOOK
                CreateRecipeFragment.CameFromSource.RECIPE_CREATION -> RECIPE_CREATION
                CreateRecipeFragment.CameFromSource.MEAL_PLAN -> MEAL_PLAN
                CreateRecipeFragment.CameFromSource.SAVED_MEAL_ADD -> SAVED_MEAL_ADD
                CreateRecipeFragment.CameFromSource.SAVED_MEAL_EDIT -> SAVED_MEAL_EDIT
                CreateRecipeFragment.CameFromSource.NULL_SOURCE -> NULL_SOURCE
                CreateRecipeFragment.CameFromSource.FOOD_JOURNAL_ADD -> FOOD_JOURNAL_ADD
                else -> NULL_SOURCE
            }
        }
    }

    /**
     * The two tab indexes are also the ViewPager positions, and the other keys name saved state
     * entries and argument entries.
     */
    companion object {
        private const val COOK_TAB_INDEX = 0
        private const val EAT_TAB_INDEX = 1
        private const val RECIPE_ACTION_FRAGMENT_TAG = "recipe_action_fragment"
        private const val RECIPE_KEY = "recipe"
        private const val JOURNAL_ENTRY_KEY = "journal_entry"
        private const val PARCELABLE_MEAL_PLAN_ENTRY_KEY = "parcelable_meal_plan_entry"
        private const val OTHERS_AVAILABLE_MEAL_TYPES_KEY = "others_available_meal_types"
        private const val REFRESH_UNVERIFIED_ENTRIES_KEY = "others_refresh_unverified_entries"
        private const val COOK_KEY = "cook"
        private const val EAT_KEY = "eat"
        private const val SAVE_TO_MEAL_PLAN_KEY = "save_to_meal_plan"
        private const val DIARY_EDIT_KEY = "diary_edit"
        private const val EDIT_KEY = "edit"
        private const val CAME_FROM_PAGE_INDEX_KEY = "came_from_page_index"

        /**
         * Public aliases that expose the private constants to other classes.
         */
        val cameFromPageIndexKey = CAME_FROM_PAGE_INDEX_KEY
        val eatTabIndex = EAT_TAB_INDEX
        val cookTabIndex = COOK_TAB_INDEX
    }

    /**
     * The fields are vals, so every change goes through copy and a new assignment to mutableState,
     * which triggers a new ViewState.
     */
    data class State(
        val displayedRecipe: Recipe? = null,
        val recipesIndicatorCurrentItem: Int = 0,
        val needToUpdateTabsTextColor: Boolean = false,
        val hasOptionsMenu: Boolean = false,
        val needToShowInvalidSubscriptionDialog: Boolean = false,
        val needToTriggerCustomizeIndicator: Boolean = false,
    )

    /**
     * The view-facing form of State made by RecipeDetailsHostStateMapper, carrying the recipe's
     * header, description and image data in place of the Recipe itself.
     */
    data class ViewState(
        val recipeHeader: String?,
        val recipeDesc: String?,
        val recipeImageData: RecipeImageData?,
        val recipesIndicatorCurrentItem: Int,
        val recipeDetailsIconColor: Int,
        val addToDiaryIconColor: Int,
        val needToUpdateTabsTextColor: Boolean,
        val needToShowInvalidSubscriptionDialog: Boolean,
        val needToTriggerCustomizeIndicator: Boolean,
    )
}
