/*
 * Suspend callback that asks the activity to show the Camera image source from
 * ImageCaptureFragment.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.fragments.ImageCaptureFragment

class ShowCameraCoroutine(
    private val activity: BottomNavigationActivity,
) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.showImageSource(ImageCaptureFragment.ImageSource.Camera)
    }

}
