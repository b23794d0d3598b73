/*
 * Declares the contract between a presenter that requests delete-account UI and a view that
 * renders it. Both commands publish onto actions, which the view observes.
 */
package deleteaccount

import android.os.Bundle
import androidx.lifecycle.LiveData

interface DeleteAccountDialogHost {
    val actions: LiveData<DeleteAccountDialogAction>
    fun showConfirmationDialog(onPositive: (Bundle) -> Unit)

    fun dismissDialog()

    /**
     * The interface is sealed, so a when over these actions covers both cases without an else
     * branch.
     */
    sealed interface DeleteAccountDialogAction {

        class ShowConfirmationDialogAction(
            val onPositive: (Bundle) -> Unit
        ) : DeleteAccountDialogAction {
            /**
             * Equality and hashCode rest only on the onPositive function object, so two actions
             * are equal only when their callbacks compare equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ShowConfirmationDialogAction) return false
                if (onPositive != other.onPositive) return false
                return true
            }

            override fun hashCode(): Int {
                return onPositive.hashCode()
            }

            override fun toString(): String {
                return "ShowDeleteAccountConfirmationDialog(onPositive=$onPositive)"
            }
        }

        object DismissAction : DeleteAccountDialogAction
    }
}
