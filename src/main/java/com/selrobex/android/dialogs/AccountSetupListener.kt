package com.selrobex.android.dialogs

/**
 * What a guest picks on [CreateAccountBottomSheetDialog]: register with email, keep going as a
 * guest, read the privacy policy or terms, or see what clearing the guest data means.
 * [onNothing] follows every dismissal.
 */
interface AccountSetupListener {
    fun openEmailRegistration()

    fun saveGuestAndContinue()

    fun openPrivacyPolicy()

    fun showClearDataWarning()

    fun openTerms()

    fun onNothing()
}
