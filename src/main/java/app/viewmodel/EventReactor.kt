/*
 * Turns each ReactorView call into a matching ViewEvent posted to one LiveData stream, so screen
 * logic can ask for navigation, dialogs, toasts, refreshes or an activity result without holding a
 * view.
 */
package app.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.util.SingleLiveEvent

class EventReactor : ReactorView {

    /**
     * Typed as MutableLiveData but backed by SingleLiveEvent; postValue hands delivery to the main
     * thread, and several posts made before it runs leave only the last one dispatched.
     */
    override val events: MutableLiveData<ReactorView.ViewEvent> = SingleLiveEvent()

    override fun navigateBack() {
        events.postValue(ReactorView.ViewEvent.NavigateBack)
    }

    override fun showWeighIn() {
        events.postValue(ReactorView.ViewEvent.ShowWeighIn)
    }
    override fun refresh() {
        events.postValue(ReactorView.ViewEvent.Refresh)
    }

    override fun handleServerError(remoteOpResult: RemoteOpResult) {
        events.postValue(ReactorView.ViewEvent.HandleServerError(remoteOpResult))
    }

    override fun finishWithResult(intent: Intent) {
        events.postValue(ReactorView.ViewEvent.FinishActivityWithSetResult(intent))
    }

    override fun showWarningDialog(warningMessages: List<String>) {
        events.postValue(ReactorView.ViewEvent.ShowWarningDialog(warningMessages))
    }

    override fun showToast(message: String) {
        events.postValue(ReactorView.ViewEvent.ShowToast(message))
    }

    override fun showFullHistory() {
        events.postValue(ReactorView.ViewEvent.ShowFullHistory)
    }
}
