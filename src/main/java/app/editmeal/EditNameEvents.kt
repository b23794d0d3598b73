/*
 * Declares the one-shot actions an edit-name screen can ask its host to perform; each of the seven
 * methods raises exactly one Action, which collectors receive through the events shared flow.
 */
package app.editmeal

import com.selrobex.android.cores.core_entity.domain.MealType
import kotlinx.coroutines.flow.SharedFlow
import callbacks.ResultCallback

interface EditNameEvents {

        sealed interface Action {
                data object ShowProgress : Action
                data object Finish : Action
                data object GoBack: Action
                data object GoToReminders: Action
                data object GoToContactUs: Action
                data object FinishWithOkResult: Action
                /**
                 * Carries both values in the event itself, so a collector needs no other state to
                 * open the dialog.
                 */
                data class GoToEditNameDialog(val mealType: MealType, val mealTitle: String): Action
                data class ShowInvalidSubscriptionError(val onConfirmed: ResultCallback): Action
        }

        val events: SharedFlow<Action>
        fun showProgress()
        fun finish()
        fun goToReminders()
        fun goToContactUs()
        fun goToEditNameDialog(mealType: MealType, mealTitle: String)
        fun finishWithOkResult()
        fun showInvalidSubscriptionError(onConfirmed: ResultCallback)
}
