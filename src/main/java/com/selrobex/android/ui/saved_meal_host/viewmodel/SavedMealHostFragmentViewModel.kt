/*
 * Backs a screen that shows one saved meal across two pager tabs and lets the user edit, retag,
 * rename or delete it. All UI data sits in one State held in a MutableLiveData, and
 * transformLiveData maps each State into a ViewState through SavedMealHostStateMapper. The init
 * block starts the base class's loadData; prepareData reads the meal id, meal type and came-from
 * source from the SavedStateHandle, loads the meal and posts it. Event handlers run use cases in
 * viewModelScope, then copy the State, send broadcasts and drive navigation through routing.
 * Handlers that reach the meal through savedMeal?.apply do nothing while the meal is unloaded or
 * missing.
 */
package com.selrobex.android.ui.saved_meal_host.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.R
import app.recipe.widget.RecipeData
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.fragments.AbstractSavedMealHostFragment
import com.selrobex.android.ui.saved_meal_host.UseCase.MealCopyUseCase
import com.selrobex.android.ui.saved_meal_host.UseCase.MealLoadUseCase
import com.selrobex.android.ui.saved_meal_host.UseCase.RecipeEntryEditUseCase
import com.selrobex.android.ui.saved_meal_host.UseCase.MealEntryEditUseCase
import com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostEvents
import com.selrobex.android.ui.saved_meal_host.ui.SavedMealHostStateMapper
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import java.io.Serializable
import java.util.ArrayList

/**
 * appCtx is cast to Application for the base class, so it must be an Application instance or
 * construction throws ClassCastException. Each use case field is named for its role, not for its
 * type: the meal edit slot holds a MealCopyUseCase and the delete slot holds a MealLoadUseCase.
 */
class SavedMealHostFragmentViewModel(
    appCtx: Context,
    private val stateHandle: SavedStateHandle,
    private val routing: SavedMealHostEvents,
    private val savedMealEditUseCase: MealCopyUseCase,
    private val savedMealDeleteUseCase: MealLoadUseCase,
    private val foodDetailsSavedMealSaveUseCase: RecipeEntryEditUseCase,
    private val foodDetailsDeleteUseCase: MealEntryEditUseCase
) : AbstractViewModel(
    appCtx as Application
) {

    companion object {}

    /**
     * Every update builds the next value with checkNotNull(stateLiveData.value).copy(...), so each
     * handler changes only its own fields and keeps the rest. hasLatestMealDataLoaded becomes true
     * only in prepareData.
     */
    data class State(
        val savedMeal: Meal? = null,
        val availableMealTypes: ArrayList<IMealType>? = null,
        val recipesIndicatorCurrentItem: Int = 0,
        val cameFromSource: CameFromSource = CameFromSource.NULL_SOURCE,
        val hasLatestMealDataLoaded: Boolean = false,
    )

    /**
     * Stored in the SavedStateHandle under "came_from" and also put into Intents as an extra,
     * which works because enums are Serializable.
     */
    enum class CameFromSource {
        FOOD_JOURNAL_ADD,
        SAVED_MEAL_ITEM_EDITING,
        SAVE_SAVED_MEAL_TO_MEAL_PLAN {
            // This constant and CREATE_SAVED_MEAL_FROM_EDITING_MEAL_PLAN replace the eat tab label
            // and icon with the meal plan ones. All other constants use the open defaults below.
            override fun fetchEatTabLabel(context: Context): String =
                context.getString(R.string.meal_plan_eat_tab_label)
            override fun provideEatTabIcon() = R.drawable.meal_plan_eat_tab_icon
        },
        NULL_SOURCE,
        CREATE_SAVED_MEAL_FROM_SCRATCH,
        CREATE_SAVED_MEAL_WITH_PLUS_SAVED_MEAL_ICON_FROM_DIARY,
        CREATE_SAVED_MEAL_FROM_EDITING_MEAL_PLAN {
            override fun fetchEatTabLabel(context: Context): String =
                context.getString(R.string.meal_plan_eat_tab_label)
            override fun provideEatTabIcon() = R.drawable.meal_plan_eat_tab_icon
        };

        open fun fetchEatTabLabel(context: Context): String = context.getString(R.string.eat_tab_label)
        open fun provideEatTabIcon() = R.drawable.eat_tab_icon
    }

    /**
     * Built from State by stateMapper on every emission. mealItems is untyped, so consumers must
     * know what the mapper puts in it.
     */
    data class ViewState(
         val recipeHeader: String?,
         val recipeDesc: String?,
         val isRecipeDescVisible: Boolean,
         val isSpaceWhenContentsHiddenVisible: Boolean,
         val suitabilityString: String?,
         val recipesIndicatorCurrentItem: Int,
         val recipeDetailsIconColorRes: Int,
         val addToDiaryIconColorRes: Int,
         val shouldDisableEatTab: Boolean,
         val mealItems: List<*>,
         val cameFromSource: CameFromSource,
         val hasLatestMealDataLoaded: Boolean,
     )

    private val context = appCtx
    /**
     * Starts from a default State rather than null, so the checkNotNull calls that guard every
     * copy do not throw before loading finishes.
     */
    private val stateLiveData = MutableLiveData<State>(State())
    private val stateMapper = SavedMealHostStateMapper(context)
    /**
     * Recomputed each time stateLiveData emits. Posting a copy of State that holds the same Meal
     * object is therefore enough to refresh the view.
     */
    private val viewState = stateLiveData.transformLiveData(stateMapper::toViewState)
    private val navigationEvents = routing.events

    val appContext: Context get() = context
    /**
     * Returns a snapshot, which stays the default State until prepareData has posted.
     */
    val state get() = stateLiveData.value
    val getNavigationEvents: LiveData<*> get() = navigationEvents
    val getViewState: LiveData<ViewState> get() = viewState

    /**
     * Read from the SavedStateHandle on every access. It is null when the "came_from" key is
     * absent.
     */
    val cameFromSource: CameFromSource? get() = stateHandle["came_from"]

    init {
        // dataResult and loadData come from AbstractViewModel, and the loaded meal reaches State
        // through prepareData.
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }
    }

    // Event handlers
    fun handleSuitableForChosen(selectedMealTypes: List<IMealType>) {
        val selectedMealTypesSum = MealType.provideMealTypesSum(selectedMealTypes)
        // Kept so a failed save can roll back the meal type code.
        val previousMealTypeCode = stateLiveData.value?.savedMeal?.mealTypeCode
        // The shared Meal object is changed in place before the save runs. If no meal is loaded,
        // the chain stops and nothing is saved.
        stateLiveData.value?.savedMeal?.apply {
            mealTypeCode = selectedMealTypesSum }
            ?.apply {
                // The id and the new code are captured here so the coroutine saves exactly the
                // values chosen at this call.
                val savedMealId = id
                val mealType = mealTypeCode
                viewModelScope.launch {
                    // Only the meal type varies. The title is passed as is, or "" if null, with
                    // description "" and MealType.All. On error, the code reverts to the previous
                    // value, or stays as is when there was none, and State is re-posted either
                    // way.
                    savedMealEditUseCase.execute(
                        // Never allow to change name and description here
                        MealCopyUseCase.Params(
                            savedMealId, title ?: "", "", MealType.All, mealType
                        ),
                        onSuccess = {
                            routing.hideVirtualKeyboard()
                            mealTypeCode = mealType
                            stateLiveData.value = checkNotNull(stateLiveData.value).copy(savedMeal = this@apply)
                        },
                        onMealCopyError = {
                            mealTypeCode = previousMealTypeCode ?: mealTypeCode
                            stateLiveData.value = checkNotNull(stateLiveData.value).copy(savedMeal = this@apply)
                        }
                    )
                }
            }
    }


    // Yes positive button pressed. No need for no.
    // This means deletion of this Saved Meal.
    fun onConfirmationDialogPositiveButtonClick() {
        // The onResult branch reports the outcome: Success goes to routing as a success result,
        // ForbiddenError passes its exception, and OtherError only hides the keyboard.
        viewModelScope.launch {
            stateLiveData.value?.savedMeal?.apply {
                val savedMealId = id
                savedMealDeleteUseCase.execute(
                    MealLoadUseCase.Params(savedMealId),
                    onResult = {
                        when (it) {
                            MealLoadUseCase.Success -> {
                                routing.handleRemoteOpError(RemoteOpResult.success())
                            }
                            is MealLoadUseCase.OtherError -> {
                                routing.hideVirtualKeyboard()
                            }
                            is MealLoadUseCase.ForbiddenError -> {
                                routing.handleRemoteOpError(RemoteOpResult(false, null, it.forbiddenException))
                            }
                        }

                    }
                ) {
                    routing.showInvalidSubscriptionDialog()
                    // Defaults to false when the key is missing. Both branches broadcast for the
                    // loaded meal's id and then go back; the meal plan branch broadcasts a change,
                    // the other one a deletion.
                    val isFromMealPlan = stateHandle.get<Boolean>("meal_plan_is_from_meal_plan") ?: false
                    if (isFromMealPlan) {

                        stateLiveData.value?.savedMeal?.apply {
                            BroadcastSupport.broadcastSavedMealChanged(context, id)
                        }
                        routing.goBack()
                    } else {
                        val selectedMealType = readSelectedMealType()
                        Intent().apply {
                            putExtra(
                                "foods_meal_type_local_id",
                                selectedMealType.localOrdinal
                            )
                        }
                        stateLiveData.value?.savedMeal?.apply {
                            BroadcastSupport.broadcastSavedMealDeleted(context, id)
                        }
                        routing.goBack()
                    }
                }
            }
        }
    }

    // Saves or deletes an edited entry of the Saved Meal.
    fun onFoodEditResultReceived(
        editedMealEntry: RecipeData?,
        mealItemId: Long,
        isDeleteEntryOperation: Boolean,
        portionDescription: String?
    ) {
        viewModelScope.launch {
            // A null edit result ends the call with nothing done, for both the save and the delete
            // path.
            if (editedMealEntry == null) {
                return@launch
            }

            if (!isDeleteEntryOperation) {
                    // Passes the current savedMeal, which may be null, together with the entry's
                    // recipe id, title, portion id and amount. Only OtherError is reported to
                    // routing; other error types are dropped.
                    foodDetailsSavedMealSaveUseCase.execute(
                        RecipeEntryEditUseCase.Params(
                            stateLiveData.value?.savedMeal,
                            mealItemId,
                            editedMealEntry.recipeID,
                            editedMealEntry.displayTitle,
                            editedMealEntry.recipePortionID,
                            editedMealEntry.portionAmount
                        ),
                        onError = {
                            if (it is RecipeEntryEditUseCase.OtherError) {
                                routing.handleRemoteOpError(RemoteOpResult(false, null, it.exception))
                            }
                        }
                    ) {
                        // The same broadcast-then-navigate sequence as openSavedMealEditor: it
                        // reopens this saved meal with SAVED_MEAL_ITEM_EDITING as the source.
                        BroadcastSupport.broadcastSavedMealItemChanged(context)
                        routing.goToSavedMeal(
                            Intent().apply {
                                putExtra(
                                    "foods_meal_id",
                                    stateLiveData.value?.savedMeal?.id
                                )
                                putExtra(
                                    "came_from",
                                    CameFromSource.SAVED_MEAL_ITEM_EDITING
                                )
                            }
                        )
                    }
            } else {
                // A delete sends only the meal and the item id. The last two params are filled
                // with 0L and null.
                foodDetailsDeleteUseCase.execute(
                    MealEntryEditUseCase.Params(
                        stateLiveData.value?.savedMeal,
                        mealItemId,
                        0L,
                        null,
                    ),
                    onError = {
                        if (it is MealEntryEditUseCase.OtherError) {
                            routing.handleRemoteOpError(RemoteOpResult(false, null, it.exception))
                        }
                    }
                ) {
                    openSavedMealEditor()
                }
            }
        }
    }

    fun onRecipesIndicatorPositionChanged(position: Int) {
        // Stores the pager position so that a rebuilt view restores the same tab.
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(recipesIndicatorCurrentItem = position)
    }

    // Reloads the Saved Meal after its foods changed.
    fun onSavedMealFoodsChange(mealId: Long) {
        viewModelScope.launch {
            // Unlike prepareData, which skips loading when no id is stored, this uses the search
            // result directly. The meal then gets the selected date and meal type, and the pager
            // goes back to index 0.
            Meal.search(context, mealId).apply {
                setDateInt(Utils.getSelectedDateInt())
                setMealType(readSelectedMealType())
                stateLiveData.value = checkNotNull(stateLiveData.value)
                    .copy(savedMeal = this, recipesIndicatorCurrentItem = 0)
                BroadcastSupport.broadcastSavedMealChanged(context, Int.MIN_VALUE.toLong())
            }
        }
    }

    // Save Meal title change handler
    fun onSavedMealRenamed(newName: String) {
        // An empty name is ignored without calling the use case.
        if (newName.isNotEmpty()) {
            stateLiveData.value?.savedMeal?.apply {
                val savedMealId = id
                val mealType = mealTypeCode
                viewModelScope.launch {
                    // Sends the current meal type code unchanged, with description "" and
                    // MealType.All. The trailing lambda does nothing, so on failure the local
                    // title stays as it was.
                    savedMealEditUseCase.execute(
                        MealCopyUseCase.Params(
                            savedMealId, newName, "", MealType.All, mealType
                        ),
                        onSuccess = {
                            routing.hideVirtualKeyboard()
                            // The local title changes only once the save is done, and a new State
                            // holding the same Meal is posted so observers refresh.
                            title = newName
                            stateLiveData.value = checkNotNull(stateLiveData.value).copy(savedMeal = this@apply)
                            BroadcastSupport.broadcastSavedMealChanged(context, -1L)
                        }
                    ) {}
                }
            }
        }
    }

    /**
     * Looks up page 1 by the "android:switcher:<viewId>:<position>" tag that FragmentPagerAdapter
     * gives its fragments, so an existing or restored fragment is reused. Only when none exists is
     * a new eat fragment created, carrying the stored meal type id. The result is cast to
     * AbstractSavedMealHostFragment either way.
     */
    fun getFoodsTabFragment(
        childFragmentManager: FragmentManager,
        journalEntryDetailsProvider: AbstractSavedMealHostFragment.JournalEntryDetailsProvider
    ): AbstractSavedMealHostFragment = ((childFragmentManager.findFragmentByTag("android:switcher:" + R.id.saved_meal_host_view_pager + ":" + 1)
        ?: NavigationTarget.savedMealEat().createFragmentFromIntent(
            Intent().apply {
                putExtra(
                    "foods_meal_type_local_id", stateHandle.get<Serializable>("foods_meal_type_local_id")
                )
            }, context
        )) as AbstractSavedMealHostFragment).apply {
        // Set on every call, so a reused fragment also gets the current source and provider.
        cameFromSource = this@SavedMealHostFragmentViewModel.cameFromSource
        setProvider(journalEntryDetailsProvider)
    }

    /**
     * Same lookup-or-create as getFoodsTabFragment, but for page 0 and the info fragment.
     */
    fun getRecipesTabFragment(
        childFragmentManager: FragmentManager,
        journalEntryDetailsProvider: AbstractSavedMealHostFragment.JournalEntryDetailsProvider
    ): AbstractSavedMealHostFragment = ((childFragmentManager.findFragmentByTag("android:switcher:" + R.id.saved_meal_host_view_pager + ":" + 0)
        ?: NavigationTarget.savedMealInfo().createFragmentFromIntent(
            Intent().apply {
                putExtra(
                    "foods_meal_type_local_id", stateHandle.get<Serializable>("foods_meal_type_local_id")
                )
            }, context
        )) as AbstractSavedMealHostFragment).apply {
        cameFromSource = this@SavedMealHostFragmentViewModel.cameFromSource
        setProvider(journalEntryDetailsProvider)
    }

    // Move to Savd Meal edit screen.
    private fun openSavedMealEditor() {
        // Broadcasts first, so listeners see the item change before the saved meal screen opens
        // again.
        BroadcastSupport.broadcastSavedMealItemChanged(context)
        routing.goToSavedMeal(Intent().apply {
            putExtra(
                "foods_meal_id",
                stateLiveData.value?.savedMeal?.id
            )
            putExtra(
                "came_from",
                CameFromSource.SAVED_MEAL_ITEM_EDITING
            )
        })
    }

    override suspend fun prepareData(context: Context) {
        // If "foods_meal_id" is absent, savedMeal is null and the State is still posted as loaded.
        val savedMeal = stateHandle.get<Long>("foods_meal_id")?.let { savedId ->
            Meal.search(context, savedId)
        }?.apply {
            setDateInt(Utils.getSelectedDateInt())
            setMealType(readSelectedMealType())
        }

        // journalDay may be null, and then selectedDatesMealTypes is null too.
        val journalDay = RecipeJournalDay.getDay(context, GeneralUtilsHolder.generalUtils.getSelectedDateInt())
        val selectedDatesMealTypes = journalDay?.mealTypes
        // The meal types found for the selected day are narrowed again against journalDay. The
        // result must be an ArrayList or the cast throws ClassCastException.
        val availableMealTypes = Utils.provideMealTypesPresentInCurrentSelectedDay(context,
            selectedDatesMealTypes).run {
            MealType.provideMealTypesPresentInCurrentSelectedDay(journalDay, this)
        } as ArrayList<IMealType>

        // Read once, so the pager index and the posted source agree. For example, FOOD_JOURNAL_ADD
        // with a null meal gives items?.isEmpty() == null, which is not false, so the index is 0.
        val cameFromSource = this.cameFromSource
        // A non-empty Saved Meal that is being added opens on the second page
        val recipesIndicatorCurrentItem =
            when (cameFromSource) {
                // Only these two sources can open on index 1, and only when the loaded meal has
                // items; every other source, including a null one, starts at 0.
                CameFromSource.FOOD_JOURNAL_ADD, CameFromSource.SAVE_SAVED_MEAL_TO_MEAL_PLAN -> if (savedMeal?.items?.isEmpty() == false) 1 else 0
                else -> 0
            }
        // LiveData.value may only be set on the main thread, and prepareData is a suspend hook
        // that the base class may run on another dispatcher. A null source is stored as
        // NULL_SOURCE.
        withContext(Dispatchers.Main) {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                savedMeal = savedMeal,
                availableMealTypes = availableMealTypes,
                recipesIndicatorCurrentItem = recipesIndicatorCurrentItem,
                cameFromSource = cameFromSource ?: CameFromSource.NULL_SOURCE,
                hasLatestMealDataLoaded = true
            )
        }
    }

    // Obtain selected Meal Type
    private fun readSelectedMealType(): MealType {
        // Falls back to Breakfast's local ordinal when no id is stored. The tab fragment builders
        // pass this same key on as a Serializable.
        val readLocalId = stateHandle.get<Int>("foods_meal_type_local_id")
        return MealType.fromOrdinal(
            readLocalId ?: MealType.Breakfast.localOrdinal
        )
    }

    private fun isMealEmpty() = stateLiveData.value?.savedMeal?.items?.isEmpty() != false
}
