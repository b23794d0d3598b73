/*
 * Sets up a BaseActivity with the user image crop layout, a back icon, a toolbar and the
 * FoodImageCapture action bar layout.
 */
package com.selrobex.android.ui.activity

import androidx.annotation.LayoutRes
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.ui.ActionBarLayoutType

class UserImageCropActivity : BaseActivity() {

    @LayoutRes
    override fun getContentLayoutId(): Int {
        return ResourceIds.userImageCropLayout
    }

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    fun hasToolbar() = true

    /**
     * The body is empty, so nothing extra happens after layout.
     */
    fun onPostLayout() {
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.FoodImageCapture
    }

    companion object {
        private val TAG = "FoodImageCaptureActivity"
    }

}
