/*
 * Turns each action method into its matching Action value and sets it on one shared LiveData, so
 * callers never touch the fragment directly. Every method uses setValue, which LiveData requires
 * on the main thread, and each call replaces the previously held value.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabActions.Action
import com.selrobex.android.util.SingleLiveEvent

internal class SavedMealEatTabActionsImpl : SavedMealEatTabActions {
    /**
     * Typed as MutableLiveData, narrowing the interface's LiveData so holders of this class can
     * set values; backed by a SingleLiveEvent instance.
     */
    override val actionLiveData: MutableLiveData<Action> = SingleLiveEvent()

    override fun goFoodJournal(mealType: IMealType?, shouldShowRemindersOptIn: Boolean) {
        actionLiveData.setValue(Action.GoFoodJournal(mealType, shouldShowRemindersOptIn))
    }

    override fun showMealDateChooseDialog(dialogTag: String) {
        actionLiveData.setValue(Action.ShowMealDateChooseDialog(dialogTag))
    }

    override fun showMealTypeChooseDialog(dialogTag: String) {
        actionLiveData.setValue(Action.ShowMealTypeChooseDialog(dialogTag))
    }

    override fun hideVirtualKeyboard() {
        actionLiveData.setValue(Action.HideVirtualKeyboard)
    }

    override fun showInvalidSubscriptionDialog() {
        actionLiveData.setValue(Action.ShowInvalidSubscriptionDialog)
    }

    /**
     * A null result is wrapped as-is and reaches the fragment's handleRemoteOpResult unchanged.
     */
    override fun handleRemoteOpResult(result: RemoteOpResult?) {
        actionLiveData.setValue(Action.HandleRemoteOpResult(result))
    }
}
