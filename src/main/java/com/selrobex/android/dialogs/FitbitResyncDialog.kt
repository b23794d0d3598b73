/*
 * Dialog with no title and no dismissal on outside touch, offering close and settings buttons. The
 * settings button opens the settings screen and then the apps-and-devices screen through the
 * hosting BaseActivity's navigator, and then dismisses. allowsDismissOnBack returns false, so the
 * base onPause leaves it open. Every dismissal asks the BaseActivity to run
 * dismissIterablePopUpMsg. showIfNeeded adds the dialog under one fixed tag only when no fragment
 * with that tag exists.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity

class FitbitResyncDialog : BaseDialogFragment() {

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onSettingsClick(view: View) {
        (activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewSettings),
            Intent().putExtra(
                "activity_enter_anim",
                AnimIds.slideInRight
            )
        )

        (activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.AppsAndDevices),
            Intent()
                .putExtra("others_is_from_settings", true)
        )

        // If the host is not a BaseActivity, nothing is launched but the dialog still closes.
        dismiss()
    }

    override fun allowsDismissOnBack() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(LayoutIds.fitbitResyncDialog, container, false)
        result.run {
            findViewById<TextView>(ViewIds.fitbitResyncCloseButton).setOnClickListener {
                onCloseClick(it)
            }
            findViewById<TextView>(ViewIds.settingsButton).setOnClickListener {
                onSettingsClick(it)
            }
        }
        return result
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        (activity as? BaseActivity)?.run {
            // This runs on every dismissal path, whether close, settings or a programmatic call.
            dismissIterablePopUpMsg()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // requestFeature has to come before content is set, which is why it happens here
            // before DialogFragment installs the view.
            setCanceledOnTouchOutside(false)
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    companion object {

        /**
         * Shows FitbitResyncDialog unless the fragment manager is null, has saved its state or is destroyed,
         * or a fragment tagged "FitbitResyncRequiredDialog" already exists.
         *
         * @param fragmentManager fragment manager to use to show the dialog
         */
        fun showIfNeeded(fragmentManager: FragmentManager?) {
            // Unlike ExactAlarmsDialog, an existing instance is kept rather than replaced, so
            // repeated calls never stack dialogs.
            if (fragmentManager != null &&
                !fragmentManager.isStateSaved &&
                !fragmentManager.isDestroyed &&
                fragmentManager.findFragmentByTag("FitbitResyncRequiredDialog") == null
            ) {
                FitbitResyncDialog()
                    .show(fragmentManager, "FitbitResyncRequiredDialog")
            }
        }
    }
}
