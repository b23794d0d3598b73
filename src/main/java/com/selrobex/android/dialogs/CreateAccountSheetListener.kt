package com.selrobex.android.dialogs

/**
 * What the user picks on [CreateAccountBottomSheetDialog]; [onClosed] follows a dismissal without a sign-up or sign-in.
 */
interface CreateAccountSheetListener {
    fun onEmailSignUpClicked()

    fun onSocialSignUpClicked()

    fun onPrivacyPolicyClicked()

    fun onSignInClicked()

    fun onTermsClicked()

    fun onClosed()
}
