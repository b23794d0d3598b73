package com.selrobex.android.ui.activity

import android.content.Context
import app.factories.WidgetComponentProvider

internal suspend fun StartupActivity.saveUtpacReferrer(
    context: Context,
    referrerString: String
) {

    val uh = WidgetComponentProvider().utilityHelper(applicationContext)
    // Keeps the text after the first '=', so "utpac=42" gives "42"; an empty or missing value
    // throws.
    val utpacValue = referrerString
            .split("=".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()[1]
    uh.saveUtpacValue(context, utpacValue)
}
