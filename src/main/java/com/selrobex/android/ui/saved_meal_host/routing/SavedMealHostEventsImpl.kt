/*
 * Turns each SavedMealHostEvents call into a SavedMealHostEvent set on one shared LiveData, which
 * an observer such as a router reads.
 */
package com.selrobex.android.ui.saved_meal_host.routing

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostEvents.SavedMealHostEvent
import com.selrobex.android.util.SingleLiveEvent

class SavedMealHostEventsImpl : SavedMealHostEvents {

    /**
     * This is typed as MutableLiveData here, while the interface exposes it read-only. The
     * instance is a SingleLiveEvent.
     */
    override val events: MutableLiveData<SavedMealHostEvent> = SingleLiveEvent<SavedMealHostEvent>()

    /**
     * Every method assigns value, which LiveData allows only on the main thread, so these calls
     * must come from it.
     */
    override fun goBack() {
        events.value = SavedMealHostEvent.GoBack
    }

    override fun hideVirtualKeyboard() {
        events.value = SavedMealHostEvent.HideVirtualKeyboard
    }

    override fun handleRemoteOpError(remoteOpResult: RemoteOpResult) {
        events.value = SavedMealHostEvent.HandleRemoteOpError(remoteOpResult)
    }

    override fun goToSavedMeal(intent: Intent) {
        events.value = SavedMealHostEvent.GoToSavedMeal(intent)
    }

    override fun showInvalidSubscriptionDialog() {
        events.value = SavedMealHostEvent.ShowInvalidSubscriptionDialog
    }
}
