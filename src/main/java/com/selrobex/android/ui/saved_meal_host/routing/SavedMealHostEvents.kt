/*
 * Defines the one-way channel from the saved meal host logic to its screen. Each method stands for
 * one SavedMealHostEvent case, and an observer of events reacts to them.
 */
package com.selrobex.android.ui.saved_meal_host.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_network.task.RemoteOpResult

interface SavedMealHostEvents {

    val events : LiveData<SavedMealHostEvent>

    fun goBack()
    fun hideVirtualKeyboard()
    fun handleRemoteOpError(remoteOpResult: RemoteOpResult)
    fun goToSavedMeal(intent: Intent)
    fun showInvalidSubscriptionDialog()

    /**
     * Each case mirrors one method above. Only HandleRemoteOpError and GoToSavedMeal carry data;
     * the other three are singletons.
     */
    sealed class SavedMealHostEvent {
        data object GoBack : SavedMealHostEvent()
        data object HideVirtualKeyboard : SavedMealHostEvent()
        data class HandleRemoteOpError(val remoteOpResult: RemoteOpResult) : SavedMealHostEvent()
        data class GoToSavedMeal(val intent: Intent) : SavedMealHostEvent()
        data object ShowInvalidSubscriptionDialog : SavedMealHostEvent()
    }
}
