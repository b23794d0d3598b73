/*
 * Click handler that cancels an optional sending coroutine job and then dismisses the sending
 * bottom-sheet dialog.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import com.selrobex.android.dialogs.ContactUsSendingBottomSheetsDialog
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

internal class CancelClickListener(
    private val job: Job?,
    private val dialog: ContactUsSendingBottomSheetsDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null job means there is nothing to cancel, but the dialog is still dismissed.
        job?.cancel(CancellationException("Manual Cancel"))
        dialog.dismiss()
    }
}
