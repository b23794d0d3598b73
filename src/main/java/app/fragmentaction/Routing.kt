package app.fragmentaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.fragmentaction.FragmentActions.FragmentActionEvent

/**
 * Carries a view model's fragment actions; the fragment observes them through FragmentActionBinder.
 */
class Routing {
    private val routingData = MutableLiveData<FragmentActionEvent>()

    fun getRoutingData(): LiveData<FragmentActionEvent> = routingData
}
