/*
 * Each command assigns one event to events, an EventLiveData typed as MutableLiveData so the value
 * can be set here while the interface exposes only LiveData.
 */
package app.deleteaccount

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.util.EventLiveData

class DeleteAccountActionsImpl : DeleteAccountActions {
    override val events: MutableLiveData<DeleteAccountActions.DeleteAccountEvent> = EventLiveData()
    override fun navigateToStartup() {
        events.value = DeleteAccountActions.DeleteAccountEvent.DeleteCompletedEvent
    }
    override fun showConfirmationDialog(onPositive: (Bundle) -> Unit) {
        events.value = DeleteAccountActions.DeleteAccountEvent.ShowDeleteAccountConfirmationDialog(onPositive)
    }
}
