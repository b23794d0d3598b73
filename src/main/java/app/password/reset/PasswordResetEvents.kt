/*
 * Posts password-reset outcomes as events for a screen to observe, each post method wrapping its
 * arguments in the matching ViewEvent case.
 */
package app.password.reset

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.util.SingleLiveEvent

class PasswordResetEvents {
    /**
     * postValue allows posting off the main thread; posts made before LiveData's main-thread
     * dispatch collapse to the last one.
     */
    val events: MutableLiveData<ViewEvent> = SingleLiveEvent()

    fun postGoToPasswordRecovery(email :String){
        events.postValue(ViewEvent.GoToPasswordRecovery(email))
    }
    fun postPasswordResetSuccess() {
        events.postValue(ViewEvent.PasswordResetSuccess)
    }
    fun postShowConfirmationDialog(message: String) {
        events.postValue(ViewEvent.ShowConfirmationDialog(message))
    }


    sealed interface ViewEvent {
        object PasswordResetSuccess: ViewEvent
        data class GoToPasswordRecovery(val email: String): ViewEvent
        data class ShowConfirmationDialog(val message : String): ViewEvent

    }
}
