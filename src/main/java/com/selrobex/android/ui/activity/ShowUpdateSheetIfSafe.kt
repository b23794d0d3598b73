/*
 * Shows the update sheet, passing false, only while the activity state is safe.
 */
package com.selrobex.android.ui.activity

// Function: showUpdateSheetIfSafe

internal suspend fun BaseActivity.showUpdateSheetIfSafe() {
    if (isStateSafe()) {
        showUpdateBottomSheetIfNeeded(false)
    }
}
