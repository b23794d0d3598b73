/*
 * Implements each trigger by assigning a new event to the shared events value. The assignment uses
 * value, so calls must come from the main thread.
 */
package app.passwordreset

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.util.SingleLiveEvent

class PasswordResetEventsImpl : PasswordResetEvents {

    /**
     * The type is widened to MutableLiveData here so this class can assign values, while the
     * interface exposes it read-only.
     */
    override val events: MutableLiveData<PasswordResetEvents.PasswordResetEvent> = SingleLiveEvent()

    override fun navigateToConfirmation(email: String, isEmailValid: Boolean) {
        events.value = PasswordResetEvents.PasswordResetEvent.GoToPasswordResetConfirmation(email, isEmailValid)
    }
    override fun handleServerException(ex: Exception) {
        events.value = PasswordResetEvents.PasswordResetEvent.HandleServerException(ex)
    }
    override fun goToContactUs() {
        events.value = PasswordResetEvents.PasswordResetEvent.GoToContactUs
    }
}
