/*
 * ViewModel for a data-consent screen. On creation it asks GetCredentials whether the user is
 * signed in and stores the guest flag in a private State, from which viewState is derived through
 * DataConsentViewStateMapper. Withdrawing consent sends guests through a confirmation, a declined
 * TermsAndConditions consent save, a user-data clear and a jump to start; signed-in users are
 * routed to login instead.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.core.base.usecase.SaveUserConsent
import com.selrobex.android.core.base.util.LiveDataTransforms
import com.selrobex.android.core.base.util.dateUtils
import com.selrobex.android.cores.core_entity.model.ConsentType
import com.selrobex.android.domain.ClearUserData
import com.selrobex.android.domain.usecase.GetCredentials
import com.selrobex.android.navigation.routing.ConsentRouting
import com.selrobex.android.ui.mapper.DataConsentViewStateMapper
import java.util.Calendar
import kotlinx.coroutines.launch

class DataConsentViewModel(
    appCtx: Context,
    private val routing: ConsentRouting,
    private val clearUserData: ClearUserData,
    private val saveUserConsent: SaveUserConsent,
    private val getCredentials: GetCredentials
) : com.selrobex.android.viewmodel.BaseViewModel(appCtx as Application) {

    data class State(
        val isGuest: Boolean = false,
    )

    /**
     * Built as MutableLiveData with a default State so its value is never null, which the
     * checkNotNull below relies on; the LiveData type keeps writes inside this class.
     */
    private val state: LiveData<State> = MutableLiveData(State())

    private val viewStateMapper = DataConsentViewStateMapper(getApplication<Application>())

    val viewState: LiveData<ViewState> =
        LiveDataTransforms.map(state, viewStateMapper::toViewState)

    private val routingEvents: LiveData<ConsentRouting.Event> =
        routing.routingEvents()

    fun getState(): State? = state.value

    fun getRoutingEvents(): LiveData<ConsentRouting.Event> = routingEvents

    override suspend fun onLoad(context: Context) {}

    init {
        /*
          Retrieve credentials to learn whether the user has signed in or not
         */
        viewModelScope.launch {
            getCredentials(
                {     },
                {
                    // Only the second callback updates state; the first does nothing.
                    if (state is MutableLiveData) {
                        val currentState = checkNotNull(state.value)
                        // isGuest is the inverse of isLoggedIn, so isLoggedIn = false gives
                        // isGuest = true.
                        state.value = currentState.copy(isGuest = !it.isLoggedIn)
                    }
                }
            )
        }
    }

    fun navigateBack() {
        routing.navigateBack()
    }

    fun onWithdrawConsentClicked() {
        // Until credentials arrive isGuest stays false, so an early click routes to login.
        if (getState()?.isGuest == true) {
            routing.confirmWithdrawConsent {
                viewModelScope.launch {
                    // The timestamp is the current device time in the given pattern, which ends in
                    // a literal Z.
                    saveUserConsent(
                        SaveUserConsent.Params(
                            isAllowed = false,
                            type = ConsentType.TermsAndConditions,
                            time = dateUtils().format(
                                Calendar.getInstance().time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
                            )
                        ), {   }
                    ) {
                        // Clearing and navigating run only inside saveUserConsent's trailing
                        // callback, so nothing happens if that callback never fires.
                        clearUserData({  }) {
                            routing.navigateToStart()
                        }
                    }
                }
            }
        } else routing.navigateToLogin()
    }

    data class ViewState(
        val withdrawConsentDescriptionText: String,
        val withdrawConsentButtonText: String
    )
}
