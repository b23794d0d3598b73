/*
 * Sends the user to the app settings for the camera permission through the activity, and does no
 * other work.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.ui.fragments.AbstractPermissionsFragment

class CameraPermissionDeniedHandler internal constructor(
    private val activity: BottomNavigationActivity
) {
    fun run() {
        activity.openAppSettings(AbstractPermissionsFragment.PermissionRequest.Camera)
    }
}
