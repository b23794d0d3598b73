/*
 * Defines the navigation contract for the meal-headings screen as a sealed Event set with one
 * trigger method per action. Because the set is sealed, a collector can handle every event in an
 * exhaustive when.
 */
package mealheadings

import app.callback.ActionCallback
import com.selrobex.android.cores.core_entity.domain.MealType
import kotlinx.coroutines.flow.SharedFlow

interface CustomizeMealHeadingsRouting {
    sealed interface Event {
        data object GoBack : Event

        data object Finish : Event

        data object GoToContactUs : Event

        data object GoToReminders : Event

        data object ShowProgress : Event

        data object FinishWithOkResult : Event

        /**
         * Carries the meal type and title given to goToEditNameDialog. Being a data class, two
         * events with equal values compare equal.
         */
        data class GoToEditNameDialog(
            val mealType: MealType,
            val mealTitle: String
        ) : Event

        /**
         * Passes the confirmation callback along inside the event, so whoever collects it can run
         * that callback.
         */
        data class ShowInvalidSubscriptionError(val onConfirmed: ActionCallback) : Event
    }

    fun finish()

    fun finishWithOkResult()

    fun showInvalidSubscriptionError(onConfirmed: ActionCallback)

    fun goToContactUs()

    fun goToReminders()

    fun showProgress()

    fun goToEditNameDialog(mealType: MealType, mealTitle: String)

    val events: SharedFlow<Event>
}
