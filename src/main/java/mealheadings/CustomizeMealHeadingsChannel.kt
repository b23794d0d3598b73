/*
 * Turns each routing call into an Event on one shared flow that the screen collects through events
 * or getRoutingFlow(). Because the flow never suspends an emitter, the routing methods can be
 * called from non-suspending code. Events sent while nothing is collecting are dropped, not kept
 * for later.
 */
package mealheadings

import app.callback.ActionCallback
import com.selrobex.android.cores.core_entity.domain.MealType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import mealheadings.CustomizeMealHeadingsRouting.Event

class CustomizeMealHeadingsChannel : CustomizeMealHeadingsRouting, CustomizeMealHeadingsEvents {
    /**
     * No replay, a buffer of one and DROP_OLDEST make tryEmit always succeed. A slow collector
     * then receives only the newest pending event.
     */
    private val _events = MutableSharedFlow<Event>(0, 1, BufferOverflow.DROP_OLDEST)
    override val events: SharedFlow<Event> = _events.asSharedFlow()

    /**
     * Returns the same flow as events, so both entry points see identical emissions.
     */
    override fun getRoutingFlow(): SharedFlow<Event> = events

    override fun finish() {
        _events.tryEmit(Event.Finish)
    }

    override fun goToContactUs() {
        _events.tryEmit(Event.GoToContactUs)
    }

    override fun goToReminders() {
        _events.tryEmit(Event.GoToReminders)
    }

    override fun showProgress() {
        _events.tryEmit(Event.ShowProgress)
    }

    override fun goToEditNameDialog(mealType: MealType, mealTitle: String) {
        _events.tryEmit(Event.GoToEditNameDialog(mealType, mealTitle))
    }

    override fun finishWithOkResult() {
        _events.tryEmit(Event.FinishWithOkResult)
    }

    override fun showInvalidSubscriptionError(onConfirmed: ActionCallback) {
        _events.tryEmit(Event.ShowInvalidSubscriptionError(onConfirmed))
    }
}
