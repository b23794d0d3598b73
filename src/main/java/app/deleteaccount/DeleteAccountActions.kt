/*
 * Declares the delete-account contract: two commands, each publishing a DeleteAccountEvent on
 * events for a view to observe and react to.
 */
package app.deleteaccount

import android.os.Bundle
import androidx.lifecycle.LiveData

interface DeleteAccountActions {
    val events: LiveData<DeleteAccountEvent>
    fun navigateToStartup()
    fun showConfirmationDialog(onPositive: (args: Bundle) -> Unit)

    sealed interface DeleteAccountEvent {
        object DeleteCompletedEvent : DeleteAccountEvent
        data class ShowDeleteAccountConfirmationDialog(val onPositive: (args: Bundle) -> Unit) : DeleteAccountEvent
    }
}
