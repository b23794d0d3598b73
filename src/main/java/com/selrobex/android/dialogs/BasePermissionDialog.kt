/*
 * Builds a permission prompt as a plain AlertDialog from text and action hooks that subclasses
 * supply. onCreateDialog calls prepareDialog before any getter, so a subclass can ready its state
 * first; onStart then recolors the two buttons of the dialog it built. A positive click runs
 * onPositiveAction and then onPositiveCompleted with the fragment arguments.
 */
package com.selrobex.android.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.ui.fragments.BaseDialogFragment

abstract class BasePermissionDialog : BaseDialogFragment() {
    private var viewCache2: HashMap<*, *>? = null
    override fun onDestroyView() {
        super.onDestroyView()
        clearDialogViewCache()
    }

    override fun onStart() {
        super.onStart()
        val ctx = this.activity
        // The cast holds because onCreateDialog here returns an AlertDialog, and onStart runs
        // after that dialog and its buttons exist.
        val alertDialog: AlertDialog = this.dialog as AlertDialog
        val cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        ctx?.let { cancelButton.setTextColor(ContextCompat.getColor(it, R.color.reminder_day_warning_text_color)) }
        val saveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        ctx?.let { saveButton.setTextColor(ContextCompat.getColor(it, R.color.bg_primary_selrobex)) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = this.activity
        prepareDialog(context)
        // Captured once here and handed to onPositiveCompleted on a positive click; missing
        // arguments become an empty bundle.
        val bundle = this.arguments ?: Bundle.EMPTY
        val builder = AlertDialog.Builder(context)
        val title = getTitle()
        // Each empty text leaves its part out, so an empty label means that button is not added to
        // the dialog.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        val msg = getMessage()
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }
        val positiveLabel = getPositiveLabel()
        if (!TextUtils.isEmpty(positiveLabel)) {
            builder.setPositiveButton(positiveLabel) { di, i ->
                onPositiveAction(context)
                onPositiveCompleted(bundle)
            }
        }
        val negativeLabel = getNegativeLabel()
        if (!TextUtils.isEmpty(negativeLabel)) {
            // DismissClickListener does nothing itself; AlertDialog closes itself after any button
            // click.
            builder.setNegativeButton(negativeLabel, DismissClickListener)
        }
        return builder.create()
    }

    protected abstract fun getTitle(): String
    protected abstract fun getMessage(): String
    protected abstract fun getNegativeLabel(): String
    protected abstract fun getPositiveLabel(): String
    protected abstract fun onPositiveAction(ctx: Context?)
    protected abstract fun onPositiveCompleted(bundle: Bundle)
    protected abstract fun prepareDialog(ctx: Context?)

    override fun trackEvent(
        ctx: Context,
        category: String,
        action: String,
        label: String,
    ) {
        // Each event is logged with a value of 1.
        AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(ctx).logEvent(category, action, label, 1)
    }

    override fun clearDialogViewCache() {
        viewCache2?.clear()
    }
}
