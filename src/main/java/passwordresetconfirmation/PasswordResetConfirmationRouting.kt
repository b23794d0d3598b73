package passwordresetconfirmation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.ui.password_reset_confirmation.routing.Routing
import com.selrobex.android.util.SingleLiveEvent

/**
 * The routing the DI graph hands PasswordResetConfirmationViewModel: each call posts its event
 * once, for ResetPasswordConfirmationRouter to act on.
 */
class PasswordResetConfirmationRouting : Routing {
    private val events: MutableLiveData<Routing.Event> = SingleLiveEvent()

    override fun navigationEvents(): LiveData<Routing.Event> = events

    override fun goBack() {
        events.value = Routing.Event.Close
    }

    override fun openCustomerSupport() {
        events.value = Routing.Event.ContactSupport
    }

    override fun onEmailSent() {
        events.value = Routing.Event.EmailResent
    }
}
