/*
 * Supplies the texts for a storage settings prompt to the ConfirmationDialog base, and reports
 * "display" and "open_settings" events through trackEvent. Confirmation sends result code 2, where
 * the explanation dialog sends 1, to the ResultReceiver under the same argument key.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R.string as StringIds

class StorageSettingsDialog: ConfirmationDialog() {

    override fun getNegativeText(): String =
        ""

    /**
     * The message resource is formatted with a second string resource as its argument.
     */
    override fun getMessage(): String =
        getString(StringIds.storage_settings_message, getString(StringIds.storage_settings_message_argument))

    override fun getPositiveText(): String =
        getString(StringIds.storage_settings_positive_button)

    override fun getTitle(): String =
        ""

    /**
     * Nothing is sent when args is null or holds no ResultReceiver under the key.
     */
    override fun onConfirmed(args: Bundle?) {
        val resultReceiver =
            args?.getParcelable<ResultReceiver>("result_receiver_external_storage_result_receiver")
        resultReceiver?.send(2, Bundle())
    }

    /**
     * Nothing is tracked when context is null.
     */
    override fun prepareDialog(context: Context?) {
        context?.trackEvent(
            category = "runtime_permissions",
            action = "settings_dialog_storage",
            label = "display"
        )
    }

    override fun onPositiveClicked(context: Context?) {
        context?.trackEvent(
            category = "runtime_permissions",
            action = "settings_dialog_storage",
            label = "open_settings"
        )
    }
}
