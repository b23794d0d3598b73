/*
 * A non-cancelable bottom sheet with three clickable views: U2 and y each dismiss the sheet and
 * then call the positive or negative listener, and n only dismisses. Callers replace the default
 * listeners, which do nothing, through the setters before the user taps.
 */
package com.selrobex.android.features.feature_meal_plan.dialogs

import android.app.Dialog
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.dialogs.BaseBottomSheetDialog

class MealPlanOptionsDialog : BaseBottomSheetDialog() {
    /**
     * Both defaults do nothing, so a tap without a set listener only dismisses.
     */
    private var positiveListener: View.OnClickListener = View.OnClickListener { this.onPositiveDefault(it) }
    private var negativeListener: View.OnClickListener = View.OnClickListener { this.onNegativeDefault(it) }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(this.context, LayoutIds.v, null)
        this.isCancelable = false
        // The content view has to be attached first, because the parent made transparent next
        // exists only after this call.
        dialog.setContentView(contentView)
        (contentView.parent as View).setBackgroundColor(
            ContextCompat.getColor(this.requireContext(), android.R.color.transparent)
        )
        // The sheet is dismissed before the listener runs, so the listener should not rely on the
        // sheet still being shown.
        contentView.findViewById<View>(IdResources.U2).setOnClickListener {
            this@MealPlanOptionsDialog.dismiss()
            this@MealPlanOptionsDialog.positiveListener?.onClick(it)
        }
        contentView.findViewById<View>(IdResources.y).setOnClickListener {
            this@MealPlanOptionsDialog.dismiss()
            this@MealPlanOptionsDialog.negativeListener?.onClick(it)
        }
        // This view only closes the sheet and calls neither listener.
        contentView.findViewById<View>(IdResources.n).setOnClickListener { this@MealPlanOptionsDialog.dismiss() }
    }

    private fun onNegativeDefault(view: View?) {
    }

    private fun onPositiveDefault(view: View?) {
    }

    fun setPositiveListener(listener: View.OnClickListener) {
        positiveListener = listener
    }

    fun setNegativeListener(listener: View.OnClickListener) {
        negativeListener = listener
    }
}
