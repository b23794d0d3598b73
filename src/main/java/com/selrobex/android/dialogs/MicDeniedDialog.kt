package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R

/**
 * Sends the user to the system settings to turn on the microphone permission, as the camera and
 * storage settings dialogs do. It has no title or negative button; going to settings sends code 2
 * to the caller's receiver.
 */
class MicDeniedDialog : BasePermissionDialog() {
    override fun getTitle(): String = ""

    override fun getMessage(): String =
        getString(R.string.permission_open_settings_turn_on, getString(R.string.permission_microphone))

    override fun getNegativeLabel(): String = ""

    override fun getPositiveLabel(): String = getString(R.string.permission_open_settings)

    override fun prepareDialog(ctx: Context?) {
        ctx?.let { trackEvent(it, "runtime_permissions", "settings_dialog_mic", "display") }
    }

    override fun onPositiveAction(ctx: Context?) {
        ctx?.let { trackEvent(it, "runtime_permissions", "settings_dialog_mic", "open_settings") }
    }

    override fun onPositiveCompleted(bundle: Bundle) {
        @Suppress("DEPRECATION")
        val resultReceiver = bundle.getParcelable<ResultReceiver>("result_receiver_mic_result_receiver")
        resultReceiver?.send(2, Bundle())
    }
}
