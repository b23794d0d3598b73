package com.selrobex.android.ui.activity

import android.content.Context
import app.factories.WidgetComponentProvider

internal suspend fun StartupActivity.saveUtpacReferrer(
    context: Context,
    referrerString: String
) {

    val uh = WidgetComponentProvider().utilityHelper(applicationContext)
    // Keeps the value of the "&"-separated parameter whose key holds "utpac", so "utpac=42"
    // gives "42"; an empty or missing value saves nothing.
    val utpacValue = referrerString
            .split("&")
            .firstOrNull { it.substringBefore("=").contains("utpac") }
            ?.substringAfter("=", "")
            ?.takeIf { it.isNotEmpty() } ?: return
    uh.saveUtpacValue(context, utpacValue)
}
