/*
 * Points the user to the settings for the camera, with a message built from a format string and
 * its argument. On confirmation it sends result code 2, unlike the code 1 sent by
 * CameraPermissionDialog2 under the same receiver key, so one receiver can tell the two apart. It
 * logs display and open_settings events.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R

class SettingsPermissionDialog : ConfirmationDialog() {

    override fun getTitle(): String {
        return ""
    }

    override fun getMessage(): String {
        // The argument string is inserted into the message's format placeholder.
        return getString(
            R.string.camera_settings_message,
            getString(R.string.camera_settings_message_arg)
        )
    }

    override fun getPositiveText(): String {
        return getString(R.string.camera_settings_positive)
    }

    override fun getNegativeText(): String {
        return ""
    }

    override fun onConfirmed(args: Bundle?) {
        // Nothing is sent if the arguments or the receiver are missing.
        val resultReceiver = args?.getParcelable<ResultReceiver>("result_receiver_camera_result_receiver")
        resultReceiver?.send(2, Bundle())
    }

    override fun prepareDialog(context: Context?) {
        context?.trackEvent(
            "runtime_permissions",
            "settings_dialog_camera",
            "display"
        )
    }

    override fun onPositiveClicked(context: Context?) {
        context?.trackEvent(
            "runtime_permissions",
            "settings_dialog_camera",
            "open_settings"
        )
    }
}
