/*
 * Shows a prompt asking the user to rate the app, built with MaterialDialog. The companion's show2
 * creates a fresh instance and calls buildDialog, which reads every text, colour and the width
 * from resources, and then shows the result. Only the positive button has a handler: it opens the
 * app's store listing, trying the market scheme first and the web page second. Cancelling runs an
 * empty listener.
 */
package com.selrobex.android.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringIds

/**
 * The constructor is private, so show2 is the only way to get an instance, and each call builds a
 * new dialog.
 */
class RateAppDialog private constructor(){
    companion object{
        fun show2(context: Context) {
            createDialog(RateAppDialog(), context).show()
        }

        private fun createDialog(
            rateAppDialog: RateAppDialog,
            context: Context
        ) = rateAppDialog.buildDialog(context)

        private fun onDialogCancel(dialogInterface: DialogInterface) {}
    }

    private fun buildDialog(
        context: Context
    ): MaterialDialog {
        return MaterialDialog.Builder(context).backgroundColor(
            ContextCompat.getColor(
                context,
                ColorIds.dialog_background
            )
        )
            .title(context.getString(StringIds.rate_app_title))
            .titleColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.dialog_title
                )
            )
            .content(context.getString(StringIds.rate_app_message))
            .contentColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.dialog_text
                )
            )
            .positiveText(context.getString(StringIds.rate_app_positive))
            .positiveColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.dialog_positive
                )
            )
            .negativeText(context.getString(StringIds.rate_app_negative))
            .negativeColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.dialog_text
                )
            )
            .onPositive { dialog, action -> onPositiveClick(context, dialog, action) }
            .cancelListener { onDialogCancel(it) }
            .build().apply {
                // The size is set after build because it needs the dialog's window. The width is
                // the dimension cut down to whole pixels, the height wraps the content, and a null
                // window skips the call.
                window?.setLayout(context.resources.getDimension(DimenIds.dialog_width).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    }

    private fun onPositiveClick(
        context: Context,
        materialDialog: MaterialDialog,
        dialogAction: DialogAction
    ) {
        openPlayStore(context)
    }

    private fun openPlayStore(context: Context) {
        // Both intents target this app's package name. The market URI needs an installed app that
        // handles that scheme; when there is none, startActivity throws ActivityNotFoundException
        // and the https store page is opened instead.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${context.packageName}")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                )
            )
        }
    }

}
