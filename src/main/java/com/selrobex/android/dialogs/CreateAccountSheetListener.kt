package com.selrobex.android.dialogs

/**
 * What the user picks on [CreateAccountBottomSheetDialog]; [onClosed] follows every dismissal.
 */
interface CreateAccountSheetListener {
    fun onEmailSignUpClicked()

    fun onSocialSignUpClicked()

    fun onPrivacyPolicyClicked()

    fun onSignInClicked()

    fun onTermsClicked()

    fun onClosed()
}
