package com.selrobex.android.ui.password_reset_confirmation.routing

import androidx.lifecycle.LiveData

/**
 * The password reset confirmation screen's navigation: PasswordResetConfirmationViewModel raises
 * the events, ResetPasswordConfirmationRouter acts on them (resent dialog, customer support page,
 * leaving the screen).
 */
interface Routing {

    fun navigationEvents(): LiveData<Event>

    /** Leaves the screen ([Event.Close]). */
    fun goBack()

    /** Opens the customer support page ([Event.ContactSupport]). */
    fun openCustomerSupport()

    /** The reset email was sent again ([Event.EmailResent]). */
    fun onEmailSent()

    sealed class Event {
        object EmailResent : Event()
        object ContactSupport : Event()
        object Close : Event()
    }
}
