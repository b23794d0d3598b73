/*
 * Supplies the title, message and button texts for a storage explanation prompt to the
 * ConfirmationDialog base, and reports events through trackEvent. On confirmation it sends result
 * code 1 to the ResultReceiver found in the arguments under the external storage key.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R.string as StringIds

class StorageExplanationDialog: ConfirmationDialog() {

    override fun getNegativeText(): String =
        getString(StringIds.storage_explanation_negative_button)

    override fun getMessage(): String =
        getString(StringIds.storage_explanation_message)

    override fun getPositiveText(): String =
        getString(StringIds.storage_explanation_positive_button)

    override fun getTitle(): String =
        getString(StringIds.storage_explanation_title)

    /**
     * Nothing is sent when args is null, the key is missing, or no ResultReceiver is stored under
     * it.
     */
    override fun onConfirmed(args: Bundle?) {
        val resultReceiver =
            args?.getParcelable<ResultReceiver>("result_receiver_external_storage_result_receiver")
        resultReceiver?.send(1, Bundle())
    }

    /**
     * Nothing is tracked when context is null. The label "display" sets this event apart from the
     * "turn_on" event sent on a positive click.
     */
    override fun prepareDialog(context: Context?) {
        context?.trackEvent(
            category = "runtime_permissions",
            action = "explanation_dialog_storage",
            label = "display"
        )
    }

    override fun onPositiveClicked(context: Context?) {
        context?.trackEvent(
            category = "runtime_permissions",
            action = "explanation_dialog_storage",
            label = "turn_on"
        )
    }
}
