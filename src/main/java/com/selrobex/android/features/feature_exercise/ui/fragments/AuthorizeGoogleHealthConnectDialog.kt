/*
 * Builds the dialog that asks the user to authorize Health Connect. The message can gain a notice
 * naming the activity source that is already connected. The caller sets the confirm action and the
 * current source through the setters before the dialog is created, because onCreateDialog reads
 * both only at that point. Both values are held only in plain fields, not in arguments or saved
 * state. The positive button runs the confirm action and the negative button dismisses the dialog.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R

class AuthorizeGoogleHealthConnectDialog : BaseDialogFragment() {
    /**
     * Runs when the positive button is clicked; if it is still null, the click does nothing beyond
     * the dialog's own handling.
     */
    private var confirmAction: (() -> Unit)? = null
    /**
     * Read only once, in onCreateDialog, to choose which notice to append; a value set after the
     * dialog is built has no effect on the text.
     */
    private var activitySource: IActivitySource? = null

    fun setConfirmAction(action: (() -> Unit)?) {
        confirmAction = action
    }

    fun setActivitySource(source: IActivitySource?) {
        activitySource = source
    }

    private fun onConfirmClicked(di: DialogInterface, i: Int) {
        confirmAction?.invoke()
    }

    private fun onCancelClicked(di: DialogInterface, i: Int) {
        dismiss()
    }

    /**
     * The result depends on the fragment being attached, since both the view inflation and the
     * builder use its activity as the context.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = View.inflate(context, R.layout.dialog_authorize_source, null)
        val messageTextView = v.findViewById<TextView>(R.id.dialog_message)
        // The base text fills the authorize format with the Health Connect name; any notice is
        // appended to this builder afterwards.
        val messageBuilder = StringBuilder(String.format(getString(R.string.authorize_message_format), getString(R.string.health_connect_name)))

        // Append a notice naming the currently connected activity source
        val currentActivitySource = activitySource
        // Sources are matched by customOrdinal, and only Fitbit, Garmin and GoogleHealth get a
        // notice; a null source or any other value leaves the base message as it is. For example,
        // a Garmin source appends a blank line and then the notice format filled with the Garmin
        // name.
        if (currentActivitySource != null && currentActivitySource.toCustomOrdinal() == ActivitySourceEnumMappingKey.Fitbit.customOrdinal) {
            (activity as Context).let { context ->
                val warningLine = String.format(
                    context.getString(R.string.source_notice_format),
                    context.getString(R.string.fitbit_name)
                )

                // The two newlines put a blank line between the base message and the notice.
                messageBuilder.append("\n\n")
                messageBuilder.append(warningLine)
            }
        } else if (currentActivitySource != null && currentActivitySource.toCustomOrdinal() == ActivitySourceEnumMappingKey.Garmin.customOrdinal) {
            (activity as Context).let { context ->
                val warningLine = String.format(
                    context.getString(R.string.source_notice_format),
                    context.getString(R.string.garmin_name)
                )

                messageBuilder.append("\n\n")
                messageBuilder.append(warningLine)
            }
        } else if (currentActivitySource != null && currentActivitySource.toCustomOrdinal() == ActivitySourceEnumMappingKey.GoogleHealth.customOrdinal) {
            (activity as Context).let { context ->
                val warningLine = String.format(
                    context.getString(R.string.source_notice_format),
                    context.getString(R.string.google_health_name)
                )

                messageBuilder.append("\n\n")
                messageBuilder.append(warningLine)
            }
        }

        // The finished text is set on the inflated view before that view is handed to the builder
        // below.
        messageTextView.text = messageBuilder

        // Casting the activity to Context fails if the fragment is detached, so the dialog can
        // only be built while the fragment is attached.
        return (activity as Context).let {
            AlertDialog.Builder(it, R.style.dialog_theme)
                .setTitle(getString(R.string.authorize_title_format, getString(R.string.health_connect_name)))
                .setView(v)
                .setPositiveButton(getString(R.string.authorize_positive)) { di: DialogInterface, i: Int -> onConfirmClicked(di, i) }
                .setNegativeButton(R.string.cancel) { di: DialogInterface, i: Int -> onCancelClicked(di, i) }
                .create()
        }
    }

    companion object {
        private val TAG = "AuthorizeGoogleHealthConnectDialog"
        /**
         * Exposes the private TAG constant read-only.
         */
        val tag: String
            get() = TAG
    }
}
