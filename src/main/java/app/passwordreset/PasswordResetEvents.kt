/*
 * Declares a one-way event channel for the password-reset screen. Each trigger method maps to one
 * PasswordResetEvent subtype that observers of events receive.
 */
package app.passwordreset

import androidx.lifecycle.LiveData

interface PasswordResetEvents {
    val events: LiveData<PasswordResetEvent>

    fun navigateToConfirmation(email: String, isEmailValid: Boolean)
    fun handleServerException(ex: Exception)
    fun goToContactUs()

    /**
     * Being sealed lets a when over these events be checked for exhaustiveness at compile time.
     */
    sealed interface PasswordResetEvent {
        data class GoToPasswordResetConfirmation(val email: String, val isEmailValid: Boolean) : PasswordResetEvent
        data class HandleServerException(val ex: Exception) : PasswordResetEvent
        data object GoToContactUs : PasswordResetEvent
    }
}
