/*
 * Reads the screen density from the shared general utilities and stores it through the utility
 * helper built from the application context.
 */
package com.selrobex.android.ui.activity

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

internal suspend fun StartupActivity.saveScreenDensityReferrer(
    context: Context
) {
    val uh = WidgetComponentProvider().utilityHelper(applicationContext)
    val density = GeneralUtilsHolder.generalUtils.getScreenDensity()
    uh.saveScreenDensity(
            context,
            density
    )
}
