/*
 * Behaves as GrayActionBarBackActivity except that getActionBarLayoutType returns the
 * AppsAndDevices action bar layout type.
 */
package com.selrobex.android.features.feature_exercise.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.GrayActionBarBackActivity

class AppsAndDevicesGrayActivity : GrayActionBarBackActivity() {
    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.AppsAndDevices
    }
}
