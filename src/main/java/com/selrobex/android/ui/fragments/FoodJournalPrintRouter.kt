/*
 * Forwards each action emitted by a view model's LiveData to the matching call on a print
 * fragment, so the fragment reacts to view model events without polling. The observer is
 * registered once in the init block. It must be constructed after the fragment's view exists,
 * because reading viewLifecycleOwner before then throws IllegalStateException. The SendEmail case
 * builds a send intent, optionally attaches a file through FileProvider, and opens a chooser.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.viewmodel.FoodJournalPrintViewModel
import com.selrobex.android.R.string as StringResources

class FoodJournalPrintRouter(
    fragment: FoodJournalPrintFragment,
    action: LiveData<FoodJournalPrintViewModel.Action>
) {
    init {
        // Passing the view lifecycle owner ties delivery to the fragment's view, so actions stop
        // arriving once the view is destroyed.
        action.observe(fragment.viewLifecycleOwner, Observer { action ->
            if (action == FoodJournalPrintViewModel.Action.OpenPrintDialog) {
                fragment.openPrintDialog()
            } else if (action == FoodJournalPrintViewModel.Action.Close) {
                fragment.closeScreen()
            } else if (action == FoodJournalPrintViewModel.Action.ShowInvalidSubscription) {
                InvalidSubscriptionDialog.show(fragment.R2(), fragment.invalidSubscriptionCallback()::onPositiveActionClicked)
            } else if (action == FoodJournalPrintViewModel.Action.RefreshView) {
                fragment.refreshView()
            } else if (action == FoodJournalPrintViewModel.Action.ShowProgress) {
                fragment.showProgress()
            } else if (action is FoodJournalPrintViewModel.Action.SendEmail) {
                // When fragment.v2() returns null, this emission is dropped and no chooser opens.
                val context = fragment.v2() ?: return@Observer
                try {
                    val emailIntent = android.content.Intent(Intent.ACTION_SEND)
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, action.subject)
                    
                    // Without an attachment the intent carries only the subject. getUriForFile
                    // throws IllegalArgumentException for a file outside the provider's configured
                    // paths, and the catch below logs that failure.
                    action.attachment?.let { attachmentFile ->
                        val attachmentUri = FileProvider.getUriForFile(
                            context,
                            context.packageName + ".fileprovider",
                            attachmentFile
                        )
                        emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri)
                    }
                    emailIntent.type = "message/rfc822"
                    // The read grant lets the receiving app open the content URI passed in
                    // EXTRA_STREAM.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    fragment.startActivity(Intent.createChooser(emailIntent, fragment.e3(StringResources.email_chooser_title)))
                } catch (e: Exception) {
                    Log.e("FoodJournalPrintRouter", "Could not open email chooser", e)
                }
            } else if (action is FoodJournalPrintViewModel.Action.ShowMessage) {
                fragment.showMessage(action.message)
            }
        })
    }
}
