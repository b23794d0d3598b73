/*
 * Loads the shared common variables for the application context and current screen density and
 * returns their account, which may be null.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.util.Utils

internal suspend fun StartupActivity.loadShortcutAccount(): Account? {
    val cv = CommonVariables.loadInstance(applicationContext, Utils.screenDensity)
    return cv.getAccount()
}
