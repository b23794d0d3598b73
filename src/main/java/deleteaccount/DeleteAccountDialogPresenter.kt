/*
 * Implements the host by setting each requested action on a SingleLiveEvent.
 */
package deleteaccount

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.util.SingleLiveEvent
import deleteaccount.DeleteAccountDialogHost.DeleteAccountDialogAction

class DeleteAccountDialogPresenter : DeleteAccountDialogHost {
    /**
     * The property is typed as MutableLiveData so this class can set values, while the interface
     * exposes only LiveData. setValue must run on the main thread.
     */
    override val actions: MutableLiveData<DeleteAccountDialogAction> = SingleLiveEvent()

    override fun showConfirmationDialog(onPositive: (Bundle) -> Unit) {
        actions.setValue(DeleteAccountDialogAction.ShowConfirmationDialogAction(onPositive))
    }

    override fun dismissDialog() {
        actions.setValue(DeleteAccountDialogAction.DismissAction)
    }
}
