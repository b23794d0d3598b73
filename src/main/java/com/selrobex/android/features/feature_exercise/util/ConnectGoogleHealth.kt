/*
 * Shows a ThirdPartyUnlinkDialog for the current activity source, which is passed in the dialog's
 * arguments bundle as a custom ordinal. If the host has no dialogBuilder or fragment manager,
 * nothing is shown.
 */
package com.selrobex.android.features.feature_exercise.util

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.features.feature_exercise.ui.fragments.ThirdPartyUnlinkDialog
import app.factories.WidgetComponentProvider

internal suspend fun connectGoogleHealth(ctx: Context, fragment: ActivityHost) {
    val activitySource =
        WidgetComponentProvider().getUtilityHelper(ctx).getActivitySource(ctx)
    val dialog = ThirdPartyUnlinkDialog()
    val args = Bundle()
    // The source travels as an Int under this key, so the dialog must read the same key and map
    // the ordinal back.
    args.putInt(
        "others_third_party_activity_source",
        activitySource.toCustomOrdinal()
    )
    dialog.arguments = args
    val host = fragment.dialogBuilder
    val manager = host?.supportFragmentManager
    manager?.let {
        dialog.show(manager, "AuthorizeGoogleHealthDialog")
    }
}
