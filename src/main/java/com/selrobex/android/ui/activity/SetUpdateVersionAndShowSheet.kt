/*
 * When the activity state is safe, stores a non-null update version and then shows the update
 * sheet, passing true.
 */
package com.selrobex.android.ui.activity

// Function: setUpdateVersionAndShowSheet

internal suspend fun BaseActivity.setUpdateVersionAndShowSheet(updateVersion: Int?) {
    if (isStateSafe()) {
        if (updateVersion != null) {
            dataStoreManager.setUpdateVersion(this, updateVersion)
        }
        showUpdateBottomSheetIfNeeded(true)
    }
}
