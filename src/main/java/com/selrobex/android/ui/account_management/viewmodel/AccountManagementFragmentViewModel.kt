/*
 * Keeps account-screen data in a State held by LiveData, maps it to a ViewState through
 * AccountManagementStateMapper, and exposes the result as a StateFlow. The init block stores
 * loadData's result in dataResult, and prepareData fills State from user attributes, the saved
 * "email" argument and two shared instances. Every State change is followed by recomputing the
 * ViewState and writing it into mutableViewState, so the flow changes only through these explicit
 * pushes; a new mutation must do the same.
 */
package com.selrobex.android.ui.account_management.viewmodel

import android.app.Application
import android.content.Context
import account.management.mapping.AccountManagementStateMapper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.mutate
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountManagementFragmentViewModel(
    appContext: Context,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appContext as Application) {

    data class State(
        val credentials: EntityInstanceProvider? = null,
        val passedEmail: String = "",
        val premiumStatusSingleton: PremiumStatusManager? = null,
        val firstName: String = ""
    )

    data class ViewState(
        val email: String = "",
        val memberName: String = "",
        val isPremium: Boolean = false,
        val firstName: String = ""
    )

    /**
     * Typed as read-only LiveData but built as MutableLiveData starting at State(), so getState
     * returns the default State until prepareData runs.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val viewStateMapper = AccountManagementStateMapper(getApplication())
    private val viewState: LiveData<ViewState> =
        stateLiveData.transformLiveData(viewStateMapper::toViewState)
    
    // Seeded with the current mapped view state; updated after each state change
    private val mutableViewState = MutableStateFlow(viewState.value ?: ViewState())
    val viewStateFlow: StateFlow<ViewState> = mutableViewState.asStateFlow()

    fun getState(): State? {
        return stateLiveData.value
    }

    init {
        viewModelScope.launch {
            dataResult.value = loadData(getApplication())
        }
    }

    /**
     * Reads the first name on whatever dispatcher the caller uses, then moves to Main.immediate so
     * the State change and the flow push happen together on the main thread.
     */
    override suspend fun prepareData(context: Context) {

        val editor = WidgetComponentProvider()
            .getUtilityHelper(getApplication())
            .getUserAttributes(getApplication())
        val firstName = editor.firstName
        withContext(Dispatchers.Main.immediate) {
            stateLiveData.mutate {
                it.copy(
                    credentials = EntityInstanceHolder.getInstance(),
                    passedEmail = stateHandle["email"] ?: "",
                    premiumStatusSingleton = PremiumStatusManager.getInstance(),
                    firstName = firstName
                )
            }
            // Update StateFlow when state changes
            getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }
        }
    }

    /**
     * Copies only firstName; credentials, email and premium status stay as they were.
     */
    fun refreshFirstName() {
        viewModelScope.launch {
            val editor = WidgetComponentProvider()
                .getUtilityHelper(getApplication())
                .getUserAttributes(getApplication())
            val firstName = editor.firstName
            withContext(Dispatchers.Main.immediate) {
                stateLiveData.mutate {
                    it.copy(firstName = firstName)
                }
                // Update StateFlow when state changes
                getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }
            }
        }
    }

    /**
     * Unlike prepareData and refreshFirstName, does not switch dispatchers, so the State change
     * and flow push run on the caller's thread.
     */
    fun clearCredentials() {
        stateLiveData.mutate {
            it.copy(credentials = EntityInstanceHolder.getInstance())
        }
        // Update StateFlow when state changes
        getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }
    }

    /**
     * Like clearCredentials, runs on the caller's thread and replaces only premiumStatusSingleton
     * before pushing the remapped ViewState.
     */
    fun resetPremiumStatus() {
        stateLiveData.mutate {
            it.copy(premiumStatusSingleton = PremiumStatusManager.getInstance())
        }
        // Update StateFlow when state changes
        getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }
    }
}
