/*
 * Starts the camera permission request from the activity and leaves the whole request flow to the
 * Camera permission request object.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.ui.fragments.AbstractPermissionsFragment

class CameraPermissionRequestHandler internal constructor(
    private val activity: BottomNavigationActivity
) {
    fun run() {
        AbstractPermissionsFragment.PermissionRequest.Camera.requestPermissionFromActivity(activity)
    }
}
