/*
 * Keeps a dialog's positive button in step with what the user types, and supplies callback classes
 * for input filters and confirmation dialogs. Each watcher holds a MaterialDialog. On every text
 * change it either parses the text with a DialogInputType and enables the button when
 * validateResult accepts the parsed value, or enables the button for any non-empty text. The
 * parse, filter and confirm callbacks all have empty bodies, so nothing beyond the button state
 * reacts to input.
 */
package com.selrobex.android.dialogs

import android.text.TextUtils
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.TextWatcherHelper
import com.selrobex.android.cores.core_common_utils.utils.InputFilterMinMaxAllowingDotAtBeggining
import com.selrobex.android.cores.core_utils.ConfirmationDialogs

open class InputDialogWithIcon : FSInputDialog() {
    companion object {
        /**
         * onFiltered is empty, so when the filter rejects input, this callback gives the user no
         * feedback.
         */
        private class TwoDecimalPlacesDoublePositiveCallback :
            InputFilterMinMaxAllowingDotAtBeggining.Callback {
            override fun onFiltered() {
            }
        }

        private class EditTextValidationWatcher(
            private val dialog: MaterialDialog,
            private val type: DialogInputType
        ) : TextWatcherHelper.EditTextCallback {

            private class EditTextParseCallback : ParseCallback {
                override fun onInputParsed(input: Any, valid: Boolean) {
                    // do nothing
                }
            }

            /**
             * A new no-op parse callback is created on every change. Only validateResult's verdict
             * on the parsed value reaches the UI, as the enabled state of the button.
             */
            override fun onTextChanged(editText: EditText, text: String) {
                dialog.getActionButton(DialogAction.POSITIVE).isEnabled =
                    type.validateResult(
                        type.parseInput(
                            text,
                            EditTextParseCallback()
                        )
                    )
            }
        }

        private class TwoDecimalPlacesDoubleCallback :
            InputFilterMinMaxAllowingDotAtBeggining.Callback {
            override fun onFiltered() {
            }
        }

        private class TextValidationWatcher(
            private val dialog: MaterialDialog,
            private val type: DialogInputType
        ) : TextCallback {

            private class TextParseCallback : ParseCallback {
                override fun onInputParsed(input: Any, valid: Boolean) {
                    // do nothing
                }
            }

            /**
             * Same logic as EditTextValidationWatcher, but for a TextCallback, which receives only
             * the string and not the EditText.
             */
            override fun onTextChanged(text: String) {

                dialog.getActionButton(DialogAction.POSITIVE).isEnabled =
                    type.validateResult(
                        type.parseInput(
                            text,
                            TextParseCallback()
                        )
                    )
            }
        }

        private class NonEmptyTextWatcher(private val dialog: MaterialDialog) : TextCallback {
            override fun onTextChanged(text: String) {
                // Any character enables the button: "" disables it, while " " enables it, because
                // TextUtils.isEmpty does not trim.
                dialog.getActionButton(DialogAction.POSITIVE).isEnabled = !TextUtils.isEmpty(text)
            }
        }
    }

    /**
     * This callback and the one below have empty onConfirm bodies, so confirming does nothing
     * beyond what ConfirmationDialogs does itself.
     */
    private class NaturalNumberNoZeroFirstCallback : ConfirmationDialogs.ConfirmCallback {
        override fun onConfirm() {
        }
    }

    private class NaturalNumberNoZeroSecondCallback : ConfirmationDialogs.ConfirmCallback {
        override fun onConfirm() {
        }
    }
}
