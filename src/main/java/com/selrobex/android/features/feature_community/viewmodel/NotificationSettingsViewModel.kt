/*
 * Keeps a notification-badge on/off flag for a settings screen, reading it from a suspend data
 * store and writing toggles back. A private State LiveData is the single source, and the exposed
 * ViewState is derived from it through the mapper, so observers see every change only in mapped
 * form. At construction, init launches loadData and stores its result in dataResult, while
 * prepareData reads the stored flag and publishes it into State. badgeSwitchClicked persists the
 * inverted flag, then mirrors it into State.
 */
package com.selrobex.android.features.feature_community.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.notifications.NotificationSettingsStateMapper
import app.fragmentaction.Routing

class NotificationSettingsViewModel(
    appCtx: Context,
    private val routing: Routing,
    private val dataStoreManager: SuspendDataStore,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appCtx as Application) {

    data class State(
        val notificationBadgeOnFlag: Boolean = false
    )

    data class ViewState(
        val isNewsFeedTabNotificationBadgeOn: Boolean
    )

    /**
     * Starts with a default State, so the value is non-null and the checkNotNull calls below hold
     * unless something later sets it to null.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData<State>(State())
    private val mapper = NotificationSettingsStateMapper()
    private val viewState: LiveData<ViewState> = stateLiveData.transformLiveData(mapper::map)
    private fun getState() = stateLiveData.value
    /**
     * Read once at construction; getRoutingData returns this cached value rather than asking
     * routing again.
     */
    private val routingData = routing.getRoutingData()

    override suspend fun prepareData(context: Context) {
        val notificationBadgeOn =
            dataStoreManager.getNotificationBadgeOnFlag(getApplication())

        // LiveData.setValue must run on the main thread, and the data-store read above may have
        // finished on another dispatcher.
        withContext(Dispatchers.Main) {
            // Only a mutable state source can be updated in place
            stateLiveData.let {
                if (it is MutableLiveData)
                    it.value = checkNotNull(it.value).copy(notificationBadgeOnFlag = notificationBadgeOn)
            }
        }
    }

    fun badgeSwitchClicked() {
        viewModelScope.launch {
            val currentState = getState()
            val currentValue: Boolean = currentState?.notificationBadgeOnFlag ?: false
            val manager = dataStoreManager
            // The store is written before the in-memory state, so if the write throws the
            // coroutine ends and State keeps the old flag; for example, false becomes true in the
            // store first, then in State.
            manager.setNotificationBadgeOnFlag(getApplication(), !currentValue)

            stateLiveData.let {
                if (it is MutableLiveData)
                    it.value = checkNotNull(it.value).copy(notificationBadgeOnFlag = !currentValue)
            }
        }
    }

    fun getRoutingData() = routingData
    fun getViewState() = viewState

    init {
        viewModelScope.launch {
            dataResult.value = loadData(appCtx as Application)
        }
    }
}
