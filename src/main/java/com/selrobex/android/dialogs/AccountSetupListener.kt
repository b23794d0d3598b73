package com.selrobex.android.dialogs

/**
 * What a guest picks on [CreateAccountBottomSheetDialog]: register with email, keep going as a
 * guest, read the privacy policy or terms, or see what clearing the guest data means.
 * [onNothing] follows a dismissal without a sign-up or sign-in.
 */
interface AccountSetupListener {
    fun openEmailRegistration()

    fun saveGuestAndContinue()

    fun openPrivacyPolicy()

    fun showClearDataWarning()

    fun openTerms()

    fun onNothing()
}
