/*
 * A confirmation dialog that explains a runtime permission request and logs analytics events when
 * it is prepared and when its positive button is clicked. On confirmation it reports back through
 * a ResultReceiver taken from the arguments bundle. Its title, message and button labels come from
 * string resources.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R.string as StringIds

class PermissionExplanationDialog : ConfirmationDialog() {

    override fun onConfirmed(args: Bundle?) {
        // With no arguments or no receiver under this key, nothing is sent. Otherwise the receiver
        // gets result code 1 and an empty bundle.
        val receiver: ResultReceiver? = args?.getParcelable("result_receiver_activity_result_receiver")
        receiver?.send(1, Bundle())
    }

    override fun prepareDialog(context: Context?) {
        if (context != null) {
            context.trackEvent(
                category = "runtime_permissions",
                action = "explanation_dialog_activity",
                label = "display"
            )
        }
    }

    override fun onPositiveClicked(context: Context?) {
        if (context != null) {
            context.trackEvent(
                category = "runtime_permissions",
                action = "explanation_dialog_activity",
                label = "turn_on"
            )
        }
    }

    override fun getTitle() = getString(StringIds.permissionTitle)
    override fun getPositiveText() = getString(StringIds.ok)
    override fun getNegativeText() = getString(StringIds.cancel)
    override fun getMessage() = getString(StringIds.permissionMessage)
}
