package com.selrobex.android.ui.saved_meal_eat_tab.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabActions.Action
import com.selrobex.android.util.SingleLiveEvent

/**
 * Each method wraps its arguments in the matching Action and hands it to actionLiveData; the
 * router performs the actual work.
 */
internal class SavedMealEatTabActionsImpl : SavedMealEatTabActions {
    /**
     * Holds a SingleLiveEvent, exposed as MutableLiveData here and only as LiveData through the
     * interface.
     */
    override val actionLiveData: MutableLiveData<Action> = SingleLiveEvent()

    override fun dralaRelJournal(mealType: IMealType?, shouldShowRemindersOptIn: Boolean) {
        actionLiveData.p(Action.DralaRelJournal(mealType, shouldShowRemindersOptIn))
    }

    override fun showMealDateChooseDialog(dialogTag: String) {
        actionLiveData.p(Action.ShowMealDateChooseDialog(dialogTag))
    }

    override fun showMealTypeChooseDialog(dialogTag: String) {
        actionLiveData.p(Action.ShowMealTypeChooseDialog(dialogTag))
    }

    override fun hideVirtualKeyboard() {
        actionLiveData.p(Action.HideVirtualKeyboard)
    }

    override fun showInvalidSubscriptionDialog() {
        actionLiveData.p(Action.ShowInvalidSubscriptionDialog)
    }

    override fun handleRemoteOpResult(result: IRemoteOpResultDIP?) {
        actionLiveData.p(Action.HandleRemoteOpResult(result))
    }
}
