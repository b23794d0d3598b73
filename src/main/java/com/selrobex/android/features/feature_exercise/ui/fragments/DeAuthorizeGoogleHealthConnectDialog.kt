/*
 * Builds a confirmation dialog that names Google Health Connect, using the same flow as the Garmin
 * variant. onCreate resolves the activity source from the arguments and stores it with
 * setActivitySource before the dialog exists. onCreateDialog then puts the product name into a
 * body format string and a title format string. Confirming passes the stored source to
 * sendActivitySource, and cancelling calls onCloseRequested.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.ui.fragments.ActivitySourceFragment

class DeAuthorizeGoogleHealthConnectDialog : ActivitySourceFragment() {

    companion object {
        val tag: String
            get() = TAG

        private val TAG = "DeAuthorizeGoogleHealthConnectDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments bundle is null, ActivitySource.None's custom ordinal is used. If the
        // bundle lacks the key, getInt yields 0 and that ordinal is looked up.
        setActivitySource(ActivitySourceRegistry.getInstance().findByCustomOrdinal(
            arguments?.getInt("others_third_party_activity_source")
                ?: ActivitySource.None.toCustomOrdinal()))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The layout is inflated with a null root, and its layout parameters come from the dialog
        // through setView.
        val layout: View = View.inflate(context, LayoutIds.messageDialog, null)
        // The text from the message format goes into the body TextView.
        val title = String.format(
            context.getString(StringIds.confirmMessageFormat),
            context.getString(StringIds.googleHealthConnectName)
        )
        layout.findViewById<TextView>(ViewIds.dialogMessage).text = title

        // The title-format text is what setTitle shows above the body.
        val message = String.format(
            this.getString(StringIds.confirmTitleFormat),
            this.getString(StringIds.googleHealthConnectName)
        )

        // Both buttons close the dialog after their listener returns.
        return AlertDialog.Builder(this.activity as Context, StyleRes.dialogStyle)
            .setTitle(message)
            .setView(layout)
            .setPositiveButton(StringIds.positiveLabel) { _, _ ->
                sendActivitySource()
            }
            .setNegativeButton(StringIds.negativeLabel) { _, _ ->
                onCloseRequested()
            }.create()
    }
}
