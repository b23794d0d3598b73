/*
 * Shows a yes/no confirmation dialog built by ConfirmationDialogHelper, where only the positive
 * button triggers confirmCallback.
 */
package com.selrobex.android.features.feature_settings.ui

import android.app.Dialog
import android.os.Bundle
import com.selrobex.android.dialogs.BaseConfirmationDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.R.string as StringIds

class ConfirmActionDialog : BaseConfirmationDialogFragment() {
    /**
     * Must be assigned before the user taps; while null, the positive button simply closes the
     * dialog.
     */
    var confirmCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ConfirmationDialogHelper.buildMaterialDialog(
            context = requireContext(),
            message = getString(StringIds.confirmActionMessage),
            positiveActionText = getString(StringIds.positiveAction),
            positiveClick = { confirmCallback?.invoke() },
            negativeActionText = getString(StringIds.negativeAction),
            negativeClick = {},
        )
}
