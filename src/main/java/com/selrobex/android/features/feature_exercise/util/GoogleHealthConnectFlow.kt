/*
 * Shows the Health Connect authorization dialog for the current activity source. On confirmation,
 * it passes control to best.afterDialogConfirmed, so best decides the follow-up step.
 */
package com.selrobex.android.features.feature_exercise.util

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.features.feature_exercise.ui.fragments.AuthorizeGoogleHealthConnectDialog
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch

internal suspend fun connectGoogleHealthConnect(
    ctx: Context,
    fragment: ActivityHost,
    best: ActivitySource
) {
    val activitySource =
        WidgetComponentProvider().getUtilityHelper(ctx).getActivitySource(ctx)
    val dialog = AuthorizeGoogleHealthConnectDialog()
    dialog.setActivitySource(activitySource)
    val host = fragment.dialogBuilder
    val manager = host?.supportFragmentManager
    manager?.let {
        dialog.show(manager, AuthorizeGoogleHealthConnectDialog.tag)
        dialog.setConfirmAction {
            val appCompat = fragment.dialogBuilder
            // The follow-up runs in the host's lifecycle scope, so it is cancelled when the host
            // is destroyed. It is skipped if dialogBuilder is null at confirm time.
            val scope = appCompat?.lifecycleScope
            scope?.launch {
                best.afterDialogConfirmed(fragment)
            }
        }
    }
}
