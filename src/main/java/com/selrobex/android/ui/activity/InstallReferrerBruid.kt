package com.selrobex.android.ui.activity

import android.content.Context
import app.factories.WidgetComponentProvider

internal suspend fun StartupActivity.saveBruidReferrer(
    context: Context,
    referrerString: String
) {

    val uh = WidgetComponentProvider().utilityHelper(applicationContext)
    // Same split as the utpac value: "bruid=7" gives "7"; an empty or missing value saves nothing.
    val bruidVal = referrerString
        .split("&")
        .firstOrNull { it.substringBefore("=").contains("bruid") }
        ?.substringAfter("=", "")
        ?.takeIf { it.isNotEmpty() } ?: return
    uh.saveBruidValue(context, bruidVal)
}
