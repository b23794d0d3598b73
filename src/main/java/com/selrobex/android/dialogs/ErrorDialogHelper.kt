/*
 * Builds and shows ErrorDialogFragment error dialogs. Both entry points fill the same four Bundle
 * keys (title, content, positive and negative button text), attach the two click listeners and
 * show the fragment under the given tag. When the network is unavailable, both swap in the Offline
 * texts. Otherwise showDialog copies its text from an ErrorDialogParams, and showTypedDialog takes
 * it from an ErrorDialogType, whose constants override only the texts that differ from the enum
 * defaults.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.selrobex.android.util.Utils
import com.selrobex.android.R.string as StringIds

internal object ErrorDialogHelper {

    /**
     * Both listeners default to handlers that do nothing.
     */
    fun showDialog(
        context: Context?,
        fragmentManager: FragmentManager,
        tag: String?,
        dialogInfo: ErrorDialogParams,
        positiveButtonClickListener: View.OnClickListener = View.OnClickListener { },
        negativeButtonClickListener: View.OnClickListener = View.OnClickListener { }
    ) {
        // A null context shows nothing, and no listener ever runs.
        context ?: return
        val errorDialog = ErrorDialogFragment()
        if (!Utils.isNetworkAvailable(context)) {
            // run makes Offline the receiver, so the getDialog calls inside the Bundle's apply
            // block resolve on Offline while putString resolves on the Bundle; dialogInfo is not
            // read on this path.
            ErrorDialogType.Offline.run {
                errorDialog.arguments = Bundle().apply {
                    putString("error_dialog_title_key", getDialogTitle(context))
                    putString("error_dialog_content_key", getDialogMessage(context))
                    putString("error_dialog_positive_button_key", getDialogPositiveButtonText(context))
                    putString("error_dialog_negative_button_key", getDialogNegativeButtonText(context))
                }
            }
        } else {
            errorDialog.arguments = Bundle().apply {
                putString("error_dialog_title_key", dialogInfo.title)
                putString("error_dialog_content_key", dialogInfo.message)
                putString("error_dialog_positive_button_key", dialogInfo.positiveText)
                putString("error_dialog_negative_button_key", dialogInfo.negativeText)
            }
        }
        errorDialog.positiveClickListener = positiveButtonClickListener
        errorDialog.negativeClickListener = negativeButtonClickListener
        errorDialog.show(fragmentManager, tag)
    }

    fun showTypedDialog(
        context: Context?,
        fragmentManager: FragmentManager,
        tag: String?,
        errorDialogType: ErrorDialogType,
        positiveButtonClickListener: View.OnClickListener = View.OnClickListener { },
        negativeButtonClickListener: View.OnClickListener = View.OnClickListener { }
    ) {
        context ?: return
        // Showing a fragment after the manager has saved its state would throw, so the call
        // returns silently instead.
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        val errorDialog = ErrorDialogFragment()
        // Offline replaces any requested type; for example, SignInFailed while offline shows the
        // offline message with an empty title.
        val enhancedErrorDialogType =
            if (Utils.isNetworkAvailable(context)) errorDialogType else ErrorDialogType.Offline
        errorDialog.arguments = Bundle().apply {
            putString(
                "error_dialog_title_key",
                enhancedErrorDialogType.getDialogTitle(context)
            )
            putString(
                "error_dialog_content_key",
                enhancedErrorDialogType.getDialogMessage(context)
            )
            putString(
                "error_dialog_positive_button_key",
                enhancedErrorDialogType.getDialogPositiveButtonText(context)
            )
            putString(
                "error_dialog_negative_button_key",
                enhancedErrorDialogType.getDialogNegativeButtonText(
                    context
                )
            )
        }
        errorDialog.positiveClickListener = positiveButtonClickListener
        errorDialog.negativeClickListener = negativeButtonClickListener
        errorDialog.show(fragmentManager, tag)
    }

    /**
     * Each constant supplies the four texts. None overrides the button texts, so every type shows
     * the shared positive button text and an empty negative text.
     */
    enum class ErrorDialogType {
        /**
         * Offline and Unexpected keep the empty default title and set only a message.
         */
        Offline {
            override fun getDialogMessage(context: Context): String {
                return context.getString(StringIds.error_offline_message)
            }
        },
        Unexpected {
            override fun getDialogMessage(context: Context): String {
                return context.getString(StringIds.error_unexpected_message)
            }
        },
        SignInFailed {
            override fun getDialogTitle(context: Context): String {
                return context.getString(StringIds.error_sign_in_failed_title)
            }

            override fun getDialogMessage(context: Context): String {
                return context.getString(StringIds.error_sign_in_failed_message)
            }
        },
        ObtaToVerificationFailed {
            override fun getDialogTitle(context: Context): String {
                return context.getString(StringIds.error_change_member_name_verification_failed_title)
            }

            override fun getDialogMessage(context: Context): String {
                return context.getString(StringIds.error_change_member_name_verification_failed_message)
            }
        };

        /**
         * An empty string is the default for the title, the message and the negative text.
         */
        open fun getDialogTitle(context: Context) = ""

        open fun getDialogMessage(context: Context) = ""

        open fun getDialogPositiveButtonText(context: Context): String {
            return context.getString(StringIds.error_dialog_positive_button)
        }

        open fun getDialogNegativeButtonText(context: Context) = ""
    }
}
