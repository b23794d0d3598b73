/*
 * On existing-user data consent, shows the opt-in dialog if needed.
 */
package com.selrobex.android.ui.activity

// Function: onExistingUserDataConsentReceived

internal suspend fun BaseActivity.onExistingUserDataConsentReceived() {
    showOptInDialogIfNeeded()
}
