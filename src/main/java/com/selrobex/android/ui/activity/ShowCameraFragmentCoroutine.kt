/*
 * Suspend callback that passes the activity to the Camera image source's handlePermissionDenied.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.fragments.ImageCaptureFragment

class ShowCameraFragmentCoroutine(
    private val activity: BottomNavigationActivity,
) : suspend () -> Unit {
    override suspend fun invoke() {
        ImageCaptureFragment.ImageSource.Camera.handlePermissionDenied(activity)
    }

}
