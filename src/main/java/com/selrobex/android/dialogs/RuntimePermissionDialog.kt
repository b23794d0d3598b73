/*
 * Confirmation dialog that sends the user to settings for a permission, with an empty title and
 * empty negative text. It records display and open-settings events. On confirmation it sends
 * result code 2 with an empty bundle to the ResultReceiver passed in the arguments.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R.string as StringIds

class RuntimePermissionDialog : ConfirmationDialog() {

    override fun getTitle(): String = ""

    override fun getMessage(): String {
        val permissionType = getString(StringIds.permissionTypeLabel)
        return getString(StringIds.permissionMessageFormat, permissionType)
    }

    override fun getPositiveText(): String = getString(StringIds.openSettingsButtonText)

    override fun getNegativeText(): String = ""

    override fun prepareDialog(context: Context?) {
        context?.trackEvent("runtime_permissions", "settings_dialog_activity", "display")
    }

    override fun onPositiveClicked(context: Context?) {
        context?.trackEvent("runtime_permissions", "settings_dialog_activity", "open_settings")
    }

    override fun onConfirmed(args: Bundle?) {
        // A missing bundle or key leaves resultReceiver null, and then nothing is sent.
        @Suppress("DEPRECATION") val resultReceiver: ResultReceiver? =
            args?.getParcelable("result_receiver_activity_result_receiver")
        resultReceiver?.send(2, Bundle())
    }
}
