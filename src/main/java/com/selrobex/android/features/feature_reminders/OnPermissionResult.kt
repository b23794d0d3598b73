/*
 * Handles the result of a notification permission request through dsManager: a grant records the
 * permission as asked, while a refusal may record it as asked or show the rationale, depending on
 * state.
 */
package com.selrobex.android.features.feature_reminders

suspend fun RemindersComposeFragment.onPermissionResult(isGranted: Boolean) {
    if (isGranted){
        dsManager.setNotificationPermissionAsked(true)
    } else {
        val showDialog = isShowDialog()
        val notificationPermissionGranted = dsManager.isNotificationPermissionGranted()
        if (showDialog && notificationPermissionGranted
                .not()
        ) {
            dsManager.setNotificationPermissionAsked(true)
        }
        if (isPermissionRequested()
                .not() && showDialog.not()
        ) {
            showPermissionRationale()
        }
    }
}
