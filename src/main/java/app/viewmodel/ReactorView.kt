/*
 * Declares the requests screen logic can make of its view, each mirrored by a ViewEvent carrying
 * its arguments, plus the LiveData stream those events are read from.
 */
package app.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_network.task.RemoteOpResult

interface ReactorView {
    fun finishWithResult(intent: Intent)
    fun handleServerError(remoteOpResult: RemoteOpResult)
    fun refresh()
    fun showWeighIn()
    fun showWarningDialog(warningMessages: List<String>)
    fun showToast(message: String)
    fun showFullHistory()
    fun navigateBack()
    val events: LiveData<ViewEvent>

    /**
     * Requests without arguments are singletons; the others are data classes, so equal arguments
     * make equal events.
     */
    sealed class ViewEvent {
        object NavigateBack : ViewEvent()
        object ShowWeighIn : ViewEvent()
        object Refresh : ViewEvent()
        object ShowFullHistory : ViewEvent()
        data class ShowToast(val message: String) : ViewEvent()
        data class ShowWarningDialog(val warningMessages: List<String>) : ViewEvent()
        data class FinishActivityWithSetResult(val intent: Intent) : ViewEvent()
        data class HandleServerError(val remoteOpResult: RemoteOpResult) : ViewEvent()
    }
}
