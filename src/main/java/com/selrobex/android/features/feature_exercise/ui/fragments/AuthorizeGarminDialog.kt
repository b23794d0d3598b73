/*
 * Builds an alert dialog whose message is formatted authorization text, plus an optional note
 * naming the activity source. The host passes the callback and source through the setters. The
 * source must be set before the dialog is created, because onCreateDialog reads it once; the
 * callback is read only when the positive button is clicked. The positive button runs the
 * callback, and the negative button dismisses the fragment.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.callback.ActionCallback
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.ui.fragments.BaseDialogFragment

/**
 * A dialog that shows a message for Garmin connection authorization.
 */
class AuthorizeGarminDialog : BaseDialogFragment() {
    /**
     * When this is null, clicking the positive button runs nothing.
     */
    private var authorizeCallback: ActionCallback? = null
    /**
     * When this is null, the custom ordinal is null too, so no source note is added.
     */
    private var activitySource: IActivitySource? = null

    fun setAuthorizeCallback(callback: ActionCallback?) {
        authorizeCallback = callback
    }

    fun setActivitySource(source: IActivitySource?) {
        activitySource = source
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = View.inflate(context, LayoutIds.dialog_authorize, null)
        val dialogMessage = inflater.findViewById<View>(ViewIds.dialog_message) as TextView
        val message = StringBuilder(
            String.format(
                getString(StringIds.authorize_message_format),
                getString(StringIds.service_name)
            )
        )
        // Fitbit and the Google sources get an extra note naming the current source
        val customOrdinal = activitySource?.toCustomOrdinal()
        // The match is by custom ordinal, so any source whose ordinal equals one of these three
        // keys gets the note.
        if (customOrdinal == ActivitySourceEnumMappingKey.Fitbit.customOrdinal ||
            customOrdinal == ActivitySourceEnumMappingKey.GoogleHealthConnect.customOrdinal ||
            customOrdinal == ActivitySourceEnumMappingKey.GoogleHealth.customOrdinal
        ) {
            val sourceNote = String.format(
                (activity as Context).getString(StringIds.source_note_format),
                activitySource?.toCustomString(requireContext())
            )
            // A blank line separates the note from the main text, giving "message\n\nnote".
            message.append("\n\n")
            message.append(sourceNote)
        }
        dialogMessage.text = message
        val builder = AlertDialog.Builder(activity as Context, StyleRes.dialog_theme)
        return builder.setTitle(
            String.format(getString(StringIds.authorize_title_format), getString(StringIds.service_name))
        )
            .setView(inflater)
            // Add action buttons
            .setPositiveButton(getString(StringIds.authorize)) { dialog, id ->
                authorizeCallback?.invoke()
            }
            .setNegativeButton(StringIds.cancel) { dialog, id ->
                this@AuthorizeGarminDialog.dismiss()
            }
            .create()
    }

    companion object {
        /**
         * Lets callers read the private tag through the companion.
         */
        fun getDialogTag() = TAG

        private val TAG = "AuthorizeGarminDialog"
    }
}
