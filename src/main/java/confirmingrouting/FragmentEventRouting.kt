package confirmingrouting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.fragmentevents.FragmentEvents.FragmentEvent

/**
 * Carries a dialog's events from its view model to the fragment: close() posts CloseFragment, which
 * the fragment's FragmentEventBinder answers by dismissing the dialog.
 */
open class FragmentEventRouting {
    private val events = MutableLiveData<FragmentEvent>()

    fun actions(): LiveData<FragmentEvent> = events

    fun close() {
        events.postValue(FragmentEvent.CloseFragment)
    }
}
