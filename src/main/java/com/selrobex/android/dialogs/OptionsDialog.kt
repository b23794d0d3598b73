/*
 * Shows a bottom sheet with two options. Each option dismisses the sheet and then runs its
 * replaceable click listener, which is a no-op by default.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.view.View
import com.selrobex.android.R

class OptionsDialog : BaseBottomSheetDialog() {

    var primaryClickListener = View.OnClickListener { }

    var secondaryClickListener = View.OnClickListener { }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The layout is inflated in setupDialog and set directly as the dialog content.
        val contentView = View.inflate(context, R.layout.options_dialog, null)
        dialog.setContentView(contentView)

        contentView.findViewById<View>(R.id.primary_option).setOnClickListener {
            dismiss()
            primaryClickListener.onClick(it)
        }

        contentView.findViewById<View>(R.id.secondary_option).setOnClickListener {
            dismiss()
            secondaryClickListener.onClick(it)
        }
    }
}
