/*
 * Builds confirmation dialogs in three forms: a ConfirmationDialogFragment configured through an
 * argument Bundle plus properties, a Material Dialogs dialog, and an AppCompat AlertDialog.
 * createConfirmationFragment puts the four texts into the Bundle under fixed keys and assigns
 * listeners and colors as properties. showConfirmationDialog and showDialogForType then show that
 * kind of fragment through a FragmentManager, with showDialogForType taking its texts from a
 * ConfirmationDialogType constant. In the Material and alert builders, a button with empty text is
 * not added, and a missing color falls back to the buttonText color resource. BlockUser reads a
 * name from a shared companion map that putUserName must fill before the dialog is built.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ListAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes

object ConfirmationDialogHelper {
    /**
     * Called only from the show listener set in buildAlertDialog. Each button is recolored only
     * when its text is non-empty, which matches the buttons that buildAlertDialog adds. A null
     * color falls back to the buttonText resource: with positiveTextColor null, the positive
     * button gets ContextCompat.getColor(context, buttonText).
     */
    private fun applyButtonColors(
        negativeButtonText: String,
        dialog: androidx.appcompat.app.AlertDialog,
        negativeTextColor: Int?,
        context: Context,
        positiveButtonText: String,
        positiveTextColor: Int?,
    ) {
        if (negativeButtonText.isNotEmpty())
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                negativeTextColor
                    ?: ContextCompat.getColor(
                        context,
                        ColorIds.buttonText
                    )
            )
        if (positiveButtonText.isNotEmpty())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                positiveTextColor
                    ?: ContextCompat.getColor(
                        context,
                        ColorIds.buttonText
                    )
            )
    }

    /**
     * Passed as the alert dialog's dismiss listener, so every way that dialog closes, including a
     * cancel, reaches the caller as a single dismiss() call. The caller's cancel() is not called
     * on this path.
     */
    private fun dismissOnCancel(
        cancelDismissListener: DialogInterface,
        mDialog: DialogInterface?
    ) {
        cancelDismissListener.dismiss()
    }

    /**
     * Returns null when context is null. Otherwise it returns a new fragment that has not been
     * shown, and the caller must show it. The texts go into the arguments Bundle, while listeners,
     * colors and the bold flag are plain properties of this one instance. The default listeners
     * and the default DialogInterface do nothing.
     */
    fun createConfirmationFragment(
        context: Context?,
        positiveButtonClickListener: View.OnClickListener = View.OnClickListener { },
        negativeButtonClickListener: View.OnClickListener = View.OnClickListener { },
        cancelDismissListener: DialogInterface = object : DialogInterface {
            override fun cancel() {
            }

            override fun dismiss() {

            }
        },
        title: String,
        message: String,
        positiveButtonText: String,
        positiveTextColor: Int? = null,
        negativeButtonText: String,
        negativeTextColor: Int? = null,
        isBold: Boolean = true
    ): BaseDialogFragment? {
        // Starts as null so that a null context falls through to a null return.
        var dialogFragment: ConfirmationDialogFragment? = null
        if (context != null) {
            dialogFragment = ConfirmationDialogFragment()
            val arguments = Bundle().apply {
                putString("confirmation_dialog_title_key", title)
                putString("confirmation_dialog_content_key", message)
                putString("confirmation_dialog_positive_button_key", positiveButtonText)
                putString("confirmation_dialog_negative_button_key", negativeButtonText)
            }

            dialogFragment.arguments = arguments
            dialogFragment.apply {
                positiveClickListener = positiveButtonClickListener
                negativeClickListener = negativeButtonClickListener
                dialogInterface = cancelDismissListener
                // The this. prefix is needed because the parameters have the same names as the
                // fragment properties and would otherwise shadow them.
                this.positiveTextColor = positiveTextColor
                this.negativeTextColor = negativeTextColor
                titleBold = isBold
            }
        }

        return dialogFragment
    }

    /**
     * Delegates to createConfirmationFragment without isBold, so the title is always bold here.
     * With a null context nothing is shown. Unlike showDialogForType, it does not check whether
     * the FragmentManager has saved its state before showing.
     */
    fun showConfirmationDialog(
        context: Context?,
        fragmentManager: FragmentManager,
        tag: String?,
        positiveButtonClickListener: View.OnClickListener = View.OnClickListener { },
        negativeButtonClickListener: View.OnClickListener = View.OnClickListener { },
        cancelDismissListener: DialogInterface = object : DialogInterface {
            override fun cancel() {
            }

            override fun dismiss() {

            }
        },
        title: String,
        message: String,
        positiveButtonText: String,
        positiveTextColor: Int? = null,
        negativeButtonText: String,
        negativeTextColor: Int? = null
    ) {
        val dialogFragment = ConfirmationDialogHelper.createConfirmationFragment(
            context,
            positiveButtonClickListener,
            negativeButtonClickListener,
            cancelDismissListener,
            title,
            message,
            positiveButtonText,
            positiveTextColor,
            negativeButtonText,
            negativeTextColor
        )
        // The safe call skips show() when createConfirmationFragment returned null.
        dialogFragment?.show(fragmentManager, tag)
    }


    /**
     * Texts come from the type's getters, resolved with this context at call time. For example,
     * ReportUser gives an empty title, the reportUserMessage text, the reportButton text and the
     * cancelButton text. Colors use Integer.MIN_VALUE rather than null to mean no color given.
     * Unlike createConfirmationFragment, this sets neither dialogInterface nor titleBold.
     */
    fun showDialogForType(
        context: Context?,
        fragmentManager: FragmentManager,
        tag: String?,
        type: ConfirmationDialogType,
        positiveButtonClickListener: View.OnClickListener = View.OnClickListener { },
        negativeButtonClickListener: View.OnClickListener = View.OnClickListener { },
        positiveTextColor: Int = Integer.MIN_VALUE,
        negativeTextColor: Int = Integer.MIN_VALUE,
    ) {
        // Does nothing when context is null or when the fragment manager has saved its state.
        if (context == null || fragmentManager.isStateSaved)
            return
        val dialogFragment = ConfirmationDialogFragment()
        val arguments = Bundle().apply {
            putString(
                "confirmation_dialog_title_key",
                type.getDialogTitle(context)
            )
            putString(
                "confirmation_dialog_content_key",
                type.getDialogMessage(context)
            )
            putString(
                "confirmation_dialog_positive_button_key",
                type.getDialogPositiveButtonText(context)
            )
            putString(
                "confirmation_dialog_negative_button_key",
                type.getDialogNegativeButtonText(context)
            )
        }

        dialogFragment.arguments = arguments
        dialogFragment.apply {
            positiveClickListener = positiveButtonClickListener
            negativeClickListener = negativeButtonClickListener
            // Integer.MIN_VALUE leaves the fragment's own button color in place
            if (positiveTextColor != Integer.MIN_VALUE)
                this.positiveTextColor = positiveTextColor
            if (negativeTextColor != Integer.MIN_VALUE)
                this.negativeTextColor = negativeTextColor
        }
        // Shown directly, because the state-saved check above has already returned early in the
        // case where show() would not be allowed.
        dialogFragment.show(fragmentManager, tag)
    }

    /**
     * Returns a built dialog that has not been shown. context is cast to non-null, so a null
     * context throws instead of returning. The title is optional, and the negative button appears
     * only when negativeButtonText is given.
     */
    fun buildMaterialDialog(
        context: Context?,
        title: String = "",
        message: String,
        positiveButtonText: String,
        negativeButtonText: String = "",
        positiveButtonClickListener: View.OnClickListener = View.OnClickListener { },
        negativeButtonClickListener: View.OnClickListener = View.OnClickListener { },
        positiveButtonTextColor: Int? = null,
        negativeButtonTextColor: Int? = null,
        cancelDismissListener: DialogInterface = object : DialogInterface {
            override fun cancel() {
            }

            override fun dismiss() {

            }
        }
    ): Dialog {
        // The View.OnClickListener callbacks receive a null view, because Material Dialogs calls
        // back with the dialog and action rather than a View.
        val dialogBuilder = MaterialDialog.Builder(context as Context)
            .content(message)
            .onPositive { _: MaterialDialog, _: DialogAction ->
                positiveButtonClickListener.onClick(null)
            }.onNegative { _: MaterialDialog, _: DialogAction ->
                negativeButtonClickListener.onClick(null)
            }.cancelListener {
                // Cancel and dismiss are forwarded separately. An Android dialog that is cancelled
                // is also dismissed, so the listener can receive both calls for one close.
                cancelDismissListener.cancel()
            }.dismissListener {
                cancelDismissListener.dismiss()
            }.backgroundColor(ContextCompat.getColor(context, ColorIds.dialogBackground))
            .titleColor(ContextCompat.getColor(context, ColorIds.dialogTitle))
            .contentColor(ContextCompat.getColor(context, ColorIds.dialogContent))

        // An empty title is left off entirely rather than set as an empty string.
        if (title.isNotEmpty())
            dialogBuilder.title(title)
        // With the default empty negativeButtonText, the dialog has only a positive button. When
        // negativeButtonTextColor is null, the button uses the buttonText color resource.
        if (negativeButtonText.isNotEmpty()) {
            dialogBuilder.negativeText(
                negativeButtonText
            ).negativeColor(
                negativeButtonTextColor ?: ContextCompat.getColor(
                    context,
                    ColorIds.buttonText
                )
            )
        }
        if (positiveButtonText.isNotEmpty()) {
            dialogBuilder.positiveText(positiveButtonText)
                .positiveColor(
                    positiveButtonTextColor ?: ContextCompat.getColor(
                        context,
                        ColorIds.buttonText
                    )
                )
        }
        return dialogBuilder.build()
    }

    /**
     * Returns a created dialog that has not been shown, styled with alertDialogTheme. The list is
     * chosen in order: with isMultiChoice, listAdapter is set as a plain adapter with no click
     * listener. Otherwise items, if present, become single-choice rows. Otherwise a non-null
     * listAdapter becomes single-choice rows. If none of these apply, there is no list.
     * checkedItem -1 leaves no row checked.
     */
    fun buildAlertDialog(
        context: Context?,
        title: String = "",
        message: String = "",
        listAdapter: ListAdapter? = null,
        items: Array<CharSequence>? = null,
        checkedItem: Int = -1,
        singleChoiceItemClickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> },
        positiveButtonText: String = "",
        positiveButtonClickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> },
        negativeButtonText: String = "",
        negativeButtonClickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> },
        positiveTextColor: Int? = null,
        negativeTextColor: Int? = null,
        cancelDismissListener: DialogInterface = object : DialogInterface {
            override fun cancel() {
            }

            override fun dismiss() {

            }
        },
        isMultiChoice: Boolean = false
    ): Dialog {
        // This cast smart-casts context to non-null for the rest of the method, and a null context
        // throws here.
        context as Context
        val styleRes = StyleRes.alertDialogTheme
        val alertBuilder = AlertDialog.Builder(context, styleRes)
        if (isMultiChoice) {
            alertBuilder.setAdapter(listAdapter, null)
        } else if (items != null) {
            alertBuilder.setSingleChoiceItems(items, checkedItem, singleChoiceItemClickListener)
        } else if (listAdapter != null)
            alertBuilder.setSingleChoiceItems(
                listAdapter,
                checkedItem,
                singleChoiceItemClickListener
            )
        if (positiveButtonText.isNotEmpty())
            alertBuilder.setPositiveButton(positiveButtonText, positiveButtonClickListener)
        if (negativeButtonText.isNotEmpty())
            alertBuilder.setNegativeButton(negativeButtonText, negativeButtonClickListener)
        if (title.isNotEmpty())
            alertBuilder.setTitle(title)
        if (message.isNotEmpty())
            alertBuilder.setMessage(message)
        // Button colors are applied in the show listener, since the dialog's buttons are looked up
        // through getButton only once the dialog is showing.
        val dialog = alertBuilder.create().also { alertDialog ->
            alertDialog.setOnShowListener {
                applyButtonColors(
                    negativeButtonText,
                    alertDialog,
                    negativeTextColor,
                    context,
                    positiveButtonText,
                    positiveTextColor
                )
            }
            // No cancel listener is set, so a cancel reaches cancelDismissListener only as
            // dismiss(). Its cancel() is never called by this builder.
            alertDialog.setOnDismissListener { d -> dismissOnCancel(cancelDismissListener, d) }
        }
        return dialog
    }

    /**
     * Supplies the four texts used by showDialogForType. Each constant overrides only the getters
     * it needs, and the rest use the defaults at the end of the enum: an empty title, an empty
     * message, the reportButton text and an empty negative text. For example, ReportedUser
     * overrides only the message and positive text, so its title and negative text are empty.
     */
    enum class ConfirmationDialogType {
        PasswordResetEmailResent {
            override fun getDialogTitle(context: Context) =
                context.getString(StringIds.passwordResetEmailResentTitle)

            // The message is formatted with the passwordResetEmail string as its argument, so the
            // address shown comes from resources rather than from the caller.
            override fun getDialogMessage(context: Context) =
                context.getString(StringIds.passwordResetEmailResentMessage,
                    context.getString(StringIds.passwordResetEmail))

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.passwordResetEmailResentPositive)
        },
        OnboardingAlreadyRegisteredDialog {
            override fun getDialogTitle(context: Context)  =
                context.getString(StringIds.alreadyRegisteredTitle)

            override fun getDialogMessage(context: Context)  =
                context.getString(StringIds.alreadyRegisteredMessage)

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.okButton)
        },
        SignInRequiredDialog {
            override fun getDialogTitle(context: Context)  =
                context.getString(StringIds.signInRequiredTitle)

            override fun getDialogMessage(context: Context)  =
                context.getString(StringIds.signInRequiredMessage)

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.okButton)

            override fun getDialogNegativeButtonText(context: Context) =
                context.getString(StringIds.cancelButton)
        },
        /**
         * There is no getDialogTitle override, so the title is empty.
         */
        RemovingPremiumFeatureFromDiary {
            override fun getDialogMessage(context: Context)  =
                context.getString(StringIds.removePremiumMessage)

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.removePremiumPositive)

            override fun getDialogNegativeButtonText(context: Context) =
                context.getString(StringIds.removePremiumNegative)
        },
        ReportUser {
            override fun getDialogMessage(context: Context) =
                context.getString(StringIds.reportUserMessage)

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.reportButton)

            override fun getDialogNegativeButtonText(context: Context) =
                context.getString(StringIds.cancelButton)
        },
        /**
         * No title override here either.
         */
        BlockUser {
            // The name stored by putUserName for BlockUser is formatted into the message. If none
            // was stored, an empty string is substituted in its place.
            override fun getDialogMessage(context: Context)  =
                context.getString(StringIds.blockUserMessage, userNameMap[this] ?: "")

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.blockUserPositive)

            override fun getDialogNegativeButtonText(context: Context) =
                context.getString(StringIds.cancelButton)
        },
        /**
         * Only a positive text is overridden, so showDialogForType puts an empty negative text
         * into the Bundle.
         */
        ReportedUser {
            override fun getDialogMessage(context: Context) =
                context.getString(StringIds.reportedUserMessage)

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.reportedUserOk)
        },
        GoToGooglePlaySubscriptionManagement {
            override fun getDialogTitle(context: Context) =
                context.getString(StringIds.subscriptionTitle)

            override fun getDialogMessage(context: Context) =
                context.getString(StringIds.subscriptionMessage)

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.okButton)

            override fun getDialogNegativeButtonText(context: Context) =
                context.getString(StringIds.cancelButton)
        },
        ThirdPartyReadPermissionsDisabledWarning {
            override fun getDialogTitle(context: Context) =
                context.getString(StringIds.thirdPartyTitle)

            override fun getDialogMessage(context: Context) =
                context.getString(StringIds.thirdPartyMessage)

            override fun getDialogPositiveButtonText(context: Context) =
                context.getString(StringIds.thirdPartyPositive)

            override fun getDialogNegativeButtonText(context: Context) =
                context.getString(StringIds.cancelButton)
        };
        /**
         * These defaults apply to any constant that does not override a getter. An empty string
         * here means no title, message or negative text.
         */
        open fun getDialogTitle(context: Context) = ""
        open fun getDialogMessage(context: Context) = ""
        open fun getDialogPositiveButtonText(context: Context) = context.getString(StringIds.reportButton)
        open fun getDialogNegativeButtonText(context: Context) = ""

        companion object {
            /**
             * Holds at most one name per constant for as long as the enum class is loaded. Entries
             * are replaced, never removed.
             */
            private val userNameMap = mutableMapOf<ConfirmationDialogType, String>()
            /**
             * Must be called before showDialogForType with BlockUser, because the message reads
             * this map when the Bundle is filled. A later call for the same type replaces the
             * earlier name.
             */
            fun putUserName(type: ConfirmationDialogType, userName: String) {
                userNameMap[type] = userName
            }

        }
    }
}
