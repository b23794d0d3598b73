/*
 * Implements the edit-name events on one MutableSharedFlow: each method wraps its arguments in the
 * matching Action and pushes it with tryEmit, and collectors read the read-only view exposed as
 * events.
 */
package app.editmeal

import com.selrobex.android.cores.core_entity.domain.MealType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import callbacks.ResultCallback

class EditNameEventsChannel : EditNameEvents {

    /**
     * With no replay, an action emitted while nobody collects is lost; one extra slot with
     * DROP_OLDEST lets tryEmit succeed without suspending, but of two actions queued before a slow
     * collector resumes, the older one is dropped.
     */
    private val eventChannel = MutableSharedFlow<EditNameEvents.Action>(
        extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val events = eventChannel.asSharedFlow()

    override fun finish() {
        eventChannel.tryEmit(EditNameEvents.Action.Finish)
    }

    override fun showProgress() {
        eventChannel.tryEmit(EditNameEvents.Action.ShowProgress)
    }

    override fun goToContactUs() {
        eventChannel.tryEmit(EditNameEvents.Action.GoToContactUs)
    }

    override fun goToReminders() {
        eventChannel.tryEmit(EditNameEvents.Action.GoToReminders)
    }

    override fun goToEditNameDialog(mealType: MealType, mealTitle: String) {
        eventChannel.tryEmit(EditNameEvents.Action.GoToEditNameDialog(mealType, mealTitle))
    }

    override fun finishWithOkResult() {
        eventChannel.tryEmit(EditNameEvents.Action.FinishWithOkResult)
    }

    override fun showInvalidSubscriptionError(onConfirmed: ResultCallback) {
        eventChannel.tryEmit(EditNameEvents.Action.ShowInvalidSubscriptionError(onConfirmed))
    }

}
