/*
 * Explains why the camera permission is needed by filling the ConfirmationDialog hooks with the
 * camera explanation strings. On confirmation it sends result code 1 to the ResultReceiver passed
 * in the arguments. It logs a display event from prepareDialog and a turn_on event from
 * onPositiveClicked.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R

class CameraPermissionDialog2 : ConfirmationDialog() {

    override fun getTitle(): String {
        return getString(R.string.camera_explanation_title)
    }

    override fun getMessage(): String {
        return getString(R.string.camera_explanation_message)
    }

    override fun getPositiveText(): String {
        return getString(R.string.camera_explanation_positive)
    }

    override fun getNegativeText(): String {
        return getString(R.string.camera_explanation_negative)
    }

    override fun onConfirmed(args: Bundle?) {
        // If the arguments or the receiver under this key are missing, the confirmation is dropped
        // without error.
        val resultReceiver = args?.getParcelable<ResultReceiver>("result_receiver_camera_result_receiver")
        resultReceiver?.send(1, Bundle())
    }

    override fun prepareDialog(context: Context?) {
        context?.trackEvent(
            "runtime_permissions",
            "explanation_dialog_camera",
            "display"
        )
    }

    override fun onPositiveClicked(context: Context?) {
        context?.trackEvent(
            "runtime_permissions",
            "explanation_dialog_camera",
            "turn_on"
        )
    }
}
