/*
 * Shows a non-cancelable bottom sheet with a fixed picture, a close button and one action button.
 * The content is built in setupDialog. The action button dismisses the sheet and then runs
 * actionClickListener, which callers replace after construction.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.squareup.picasso.Picasso

class ImageInfoDialog : BaseBottomSheetDialog() {

    /**
     * Defaults to a no-op, so the action button only dismisses until a caller sets it.
     */
    var actionClickListener = View.OnClickListener { }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.image_info_dialog, null)
        dialog.setContentView(contentView)
        this.isCancelable = false
        (contentView.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
        // fit() scales the drawable to the ImageView's measured size, so Picasso waits for layout
        // before loading.
        Picasso
            .get()
            .load(R.drawable.image_info_picture)
            .fit()
            .into(contentView.findViewById<ImageView>(R.id.image_info_image))

        val primaryButton = contentView.findViewById<TextView>(R.id.image_info_action)
        contentView.findViewById<View>(R.id.close_button)?.setOnClickListener { dismiss() }
        primaryButton.setOnClickListener {
            dismiss()
            actionClickListener.onClick(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
