package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodel.ScreenActions

/**
 * Navigation of the full weight history screen: closing it is the one action, which the screen's
 * BackNavigationBinder turns into a back navigation.
 */
class WeightFullHistoryRouting : ScreenActions {
    private val events = MutableLiveData<ScreenActions.ScreenEvent>()

    override val actions: LiveData<ScreenActions.ScreenEvent>
        get() = events

    override fun dismiss() {
        events.value = ScreenActions.ScreenEvent.NavigateBackEvent
    }
}
