package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds

/**
 * Base dialog that shows a confirmation dialog built by [ConfirmationDialogHelper]
 * from the texts supplied by the subclass.
 */
abstract class ConfirmationDialog : BaseDialogFragment() {
    override fun Context.trackEvent(category: String, action: String, label: String) {
        // no event tracking
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // prepareDialog runs before the text getters, so a subclass can set up state they read.
        prepareDialog(activity)

        // Without arguments Bundle.EMPTY is used, so onConfirmed never receives null; the bundle
        // is captured here, when the dialog is built.
        val args = arguments ?: Bundle.EMPTY
        val title = getTitle()
        val message = getMessage()
        val positiveButtonText = getPositiveText()
        val negativeButtonText = getNegativeText()
        val onPositiveButtonClickListener =
            View.OnClickListener {
                // activity is read again at click time; onPositiveClicked always runs before
                // onConfirmed.
                onPositiveClicked(activity)
                onConfirmed(args)
            }
        val positiveColor = ContextCompat.getColor(activity as Context, ColorIds.confirmation_positive)
        val cancelColor = ContextCompat.getColor(activity as Context, ColorIds.confirmation_cancel)

        // Only the positive button gets a listener; no callback is passed for the negative button.
        return ConfirmationDialogHelper.buildMaterialDialog(
            activity,
            title,
            message,
            positiveButtonText,
            negativeButtonText,
            onPositiveButtonClickListener,
            negativeButtonTextColor = cancelColor,
            positiveButtonTextColor = positiveColor
        )
    }

    /**
     * Called with the activity before the dialog is built.
     *
     * @param context The activity of this dialog.
     */
    protected abstract fun prepareDialog(context: Context?)

    /**
     * Returns the title for this confirmation dialog.
     *
     * @return The title of the dialog.
     */
    protected abstract fun getTitle(): String

    /**
     * Returns the message of this confirmation dialog.
     *
     * @return The message of the dialog.
     */
    protected abstract fun getMessage(): String

    /**
     * Returns the positive/confirmation button's text.
     *
     * @return The text of the positive/confirmation Button.
     */
    protected abstract fun getPositiveText(): String

    /**
     * Returns the negative/cancellation button's text.
     *
     * @return The text of the negative/cancellation Button.
     */
    protected abstract fun getNegativeText(): String

    /**
     * Invoked when the dialog is confirmed by the user.
     *
     * @param arguments The arguments of this dialog, or an empty bundle if there are none.
     */
    protected abstract fun onConfirmed(arguments: Bundle?)

    /**
     * Invoked with the activity when the positive button is clicked, before [onConfirmed].
     */
    protected abstract fun onPositiveClicked(context: Context?)
}
