package com.selrobex.android.dialogs

/**
 * What the user picks on [SignBottomSheetDialog].
 */
interface SignSheetListener {
    fun onEmailSignInClicked()

    fun onSocialSignInClicked()

    fun onCreateAccountClicked()

    fun onOtherSignInClicked()
}
