/*
 * Configures the camera roll screen: it opts into the custom theme and uses the FoodImageCapture
 * action bar layout, the camera roll content layout and a back icon.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.R

class CameraRollActivity : BaseActivity() {
    override fun shouldSetCustomTheme(): Boolean = true
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.FoodImageCapture
    override fun getContentLayoutId(): Int =
        R.layout.cameraRollContent
    override fun getIconType(): BaseActivity.IconType? = IconType.Back

    companion object {
        private const val TAG: String = "FoodImageCaptureActivity"
    }
}
