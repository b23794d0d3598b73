/*
 * Shows the Fitbit link dialog for the current activity source, which is handed over through a
 * setter rather than through arguments.
 */
package com.selrobex.android.features.feature_exercise.util

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.features.feature_exercise.ui.fragments.FitbitLinkDialogFragment
import app.factories.WidgetComponentProvider

internal suspend fun connectFitbit(ctx: Context, fragment: ActivityHost) {
    val activitySource =
        WidgetComponentProvider().getUtilityHelper(ctx).getActivitySource(ctx)
    val dialog = FitbitLinkDialogFragment()
    dialog.setActivitySource(activitySource)
    val host = fragment.dialogBuilder
    val manager = host?.supportFragmentManager
    // If dialogBuilder or its fragment manager is null, the function returns without showing
    // anything and without an error.
    manager?.let {
        dialog.show(manager, "authorizedialog")
    }
}
