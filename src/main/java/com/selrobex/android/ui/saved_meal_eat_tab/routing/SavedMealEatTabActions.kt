/*
 * Declares the commands the saved-meal eat tab can issue, as a sealed set of Action values carried
 * on one LiveData stream. A producer calls the methods, and an observer of actionLiveData turns
 * each Action into a screen effect.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_network.task.RemoteOpResult

interface SavedMealEatTabActions {
    val actionLiveData: LiveData<Action>

    fun goFoodJournal(mealType: IMealType?, shouldShowRemindersOptIn: Boolean)
    fun showMealDateChooseDialog(dialogTag: String)
    fun showMealTypeChooseDialog(dialogTag: String)
    fun hideVirtualKeyboard()
    fun showInvalidSubscriptionDialog()
    fun handleRemoteOpResult(result: RemoteOpResult?)

    /**
     * Sealed, so an exhaustive when over Action, like the router's, must handle every case without
     * an else branch.
     */
    sealed interface Action {
        data object GoBack : Action
        data class GoFoodJournal(val mealType: IMealType?, val shouldShowRemindersOptIn: Boolean) : Action
        data class ShowMealDateChooseDialog(val dialogTag: String) : Action
        data class ShowMealTypeChooseDialog(val dialogTag: String) : Action
        data object HideVirtualKeyboard : Action
        data object ShowInvalidSubscriptionDialog : Action
        data class HandleRemoteOpResult(val result: RemoteOpResult?) : Action
    }
}
