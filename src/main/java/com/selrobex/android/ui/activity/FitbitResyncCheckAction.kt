package com.selrobex.android.ui.activity

import com.selrobex.android.dialogs.FitbitResyncDialog
import kotlin.jvm.internal.Ref

/**
 * Shows the Fitbit resync dialog when the activity state allows it and
 * records whether the dialog is currently attached.
 */
class FitbitResyncCheckAction(
    private val activity: BaseActivity,
    private val resyncShown: Ref.BooleanRef,
) : () -> Unit {

    override fun invoke() {
        // Only touch fragments when the current activity state is safe for fragment transactions.
        if (activity.isStateSafe()) {
            FitbitResyncDialog.showIfNeeded(activity.supportFragmentManager)
        }
        // Keep the flag in sync with actual fragment visibility.
        resyncShown.element = activity.supportFragmentManager.findFragmentByTag(
            "FitbitResyncRequiredDialog",
        ) != null
    }
}
