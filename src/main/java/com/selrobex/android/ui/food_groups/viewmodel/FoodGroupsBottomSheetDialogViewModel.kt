/*
 * Backs a bottom sheet where the user picks a food subgroup for a classified food. The Holder,
 * supplied when the view model is created, seeds the State in init. State is then mapped to a
 * ViewState through ViewStateMapper for display. A selection is first passed to the router, then
 * the food is assigned to the subgroup. A page view is logged once, on first creation, as "create"
 * or "edit" depending on whether a subgroup was already chosen.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.map
import com.selrobex.android.cores.core_entity.domain.FoodGroups
import com.selrobex.android.cores.core_entity.domain.FoodSubGroup
import com.selrobex.android.ui.food_groups.routing.FoodGroupsRouter2
import com.selrobex.android.ui.food_groups.ui.ViewStateMapper
import com.selrobex.android.usecase.AssignFoodToGroupUseCase
import com.selrobex.android.viewmodel.HolderBindable
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The appCtx argument is cast to Application, so it must be the application context; any other
 * Context fails with a ClassCastException during construction.
 */
class FoodGroupsBottomSheetDialogViewModel @AssistedInject constructor(
    appCtx: Context,
    @Assisted override var holder: Holder,
    @Assisted override val handle: SavedStateHandle,

    private val routing: FoodGroupsRouter2,
    private val assignFoodToGroup: AssignFoodToGroupUseCase,
) : AndroidViewModel(appCtx as Application), HolderBindable<FoodGroupsBottomSheetDialogViewModel.Holder> {

    /**
     * Holds the arguments that seed State, and is Parcelable so it can be passed and stored as a
     * whole.
     */
    @Parcelize
    data class Holder(
        val foodGroups: FoodGroups?,
        val chosenFoodSubGroup: FoodSubGroup?,
        val multiSubGroup: FoodSubGroup?,
        val currentLanguageCode: String?,
        val classifiedFoodId: Long?,
        val classifiedFoodName: String?,
    ) : Parcelable

    /**
     * Every field defaults to null, so the initial State() is empty until init copies the holder
     * values into it.
     */
    data class State (
        val foodGroups: FoodGroups? = null,
        var chosenFoodSubGroup: FoodSubGroup? = null,
        var multiSubGroup: FoodSubGroup? = null,
        val currentLanguageCode: String? = null,
        val classifiedFoodId: Long? = null,
        val classifiedFoodName: String? = null,
    )

    /**
     * Unlike State, currentLanguageCode is non-null here, and the text and flag fields exist only
     * in this form, produced by ViewStateMapper.
     */
    data class ViewState(
        val foodGroups: FoodGroups?,
        var chosenFoodSubGroup: FoodSubGroup?,
        var multiSubGroup: FoodSubGroup?,
        val currentLanguageCode: String,

        val titleText: String,
        val multiChipText: String,
        val isMultiFoodGroupChipSelected: Boolean,
    )

    /**
     * Typed as read-only LiveData but created as MutableLiveData with an initial State(), so its
     * value is non-null from the start.
     */
    private val state: LiveData<State> = MutableLiveData(State())
    private val viewStateMapper = ViewStateMapper(getApplication<Application>())

    /**
     * Derived from state through ViewStateMapper, so the view state is only changed by replacing
     * the State value.
     */
    private val _viewState: LiveData<ViewState> = state.map(viewStateMapper::toViewState)
    val viewState: LiveData<ViewState>
        get() = _viewState

    private val _foodGroups: LiveData<FoodGroups>
    val foodGroups: LiveData<FoodGroups>
        get() = _foodGroups

    /**
     * Order matters here: the router's food groups are bound first, then init() runs while State
     * is still empty, and only then is State filled from the holder.
     */
    init {
        _foodGroups = routing.foodGroups()
        init()
        // This check always holds as the field is built, and it lets Kotlin treat state as
        // mutable; checkNotNull cannot fail because of the initial State().
        if (state is MutableLiveData<State>) {
            state.value = checkNotNull(state.value).copy(
                foodGroups = holder.foodGroups,
                chosenFoodSubGroup = holder.chosenFoodSubGroup,
                multiSubGroup = holder.multiSubGroup,
                currentLanguageCode = holder.currentLanguageCode,
                classifiedFoodId = holder.classifiedFoodId,
                classifiedFoodName = holder.classifiedFoodName
            )
        }
    }

    /**
     * Returns the current snapshot, read fresh on each call by submitChoice and trackPageView.
     */
    fun getState(): State? = state.value

    fun close() {
        routing.close()
    }

    /**
     * submitChoice suspends, so it is launched in viewModelScope; a null group passed here is
     * ignored there.
     */
    fun onFoodGroupSelected(group: FoodSubGroup?) {
        viewModelScope.launch {
            submitChoice(group)
        }
    }

    fun onMultiFoodGroupSelected() {
        viewModelScope.launch {
            // Submits the subgroup held in state. If multiSubGroup is null, submitChoice does
            // nothing.
            submitChoice(getState()?.multiSubGroup)
        }
    }

    /**
     * Passing savedInstanceState lets tracking tell first creation apart from re-creation.
     */
    fun onViewCreated(savedInstanceState: Bundle?) {
        trackPageView(savedInstanceState)
    }

    /**
     * The router is told first, and the assignment only starts after that call returns.
     */
    private suspend fun submitChoice(group: FoodSubGroup?) {
        // A null group is ignored here, before any routing or assignment happens.
        if (group == null) return
        routing.selectFoodGroup(group)
        // This runs in GlobalScope, so the assignment is not cancelled when this view model is
        // cleared. That matters because selecting a group typically closes the sheet. A missing
        // food id skips the assignment, after the selection has already been routed.
        GlobalScope.launch {
            assignFoodToGroup.assign(
                data = AssignFoodToGroupUseCase.FoodToGroupAssignment(
                    foodId = getState()?.classifiedFoodId
                        ?: return@launch,
                    group = group.id,
                ),
                onSuccess = { _ ->
                },
                onFailure = {
                })
        }
    }

    /**
     * Logs only when savedInstanceState is null. A classifiedFoodId of 42 gives params of food_id
     * to "42", and a null id gives null params.
     */
    private fun trackPageView(savedInstanceState: Bundle?) {
        // track action
        if (savedInstanceState == null) {
            if (getState()?.chosenFoodSubGroup == null) {
                // action logging
                viewModelScope.launch {
                    IAnalyticsUtils.trackEvent(
                        getApplication<Application>(),
                        "food_group_survey",
                        screenName = "food_group_survey",
                        nonInteraction = false,
                        action = "create",
                        params = getState()?.classifiedFoodId?.let { arrayOf("food_id" to it.toString()) }
                    )
                }
            } else {
                // action logging
                viewModelScope.launch {
                    // The edit event passes its arguments by position and adds the chosen
                    // subgroup's id as text, which the create event does not.
                    IAnalyticsUtils.trackEvent(
                        getApplication<Application>(),
                        "food_group_survey",
                        getState()?.chosenFoodSubGroup?.id.toString(),
                        "food_group_survey",
                        false,
                        "edit",
                        params = getState()?.classifiedFoodId?.let { arrayOf("food_id" to it.toString()) }
                    )
                }
            }
        }
    }

    interface Factory {
        fun create(
            holder: FoodGroupsBottomSheetDialogViewModel.Holder,
            savedStateHandle: SavedStateHandle,
        ): FoodGroupsBottomSheetDialogViewModel
    }
}
