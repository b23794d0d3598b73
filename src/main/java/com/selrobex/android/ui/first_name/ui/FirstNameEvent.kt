package com.selrobex.android.ui.first_name.ui

/**
 * What the first name screen reports to its fragment: typing, the continue button, the remove-name
 * link (SkipClicked) and its confirmation (NextClicked), and the two dialogs closing.
 */
sealed class FirstNameEvent {
    data class TextChanged(val text: String) : FirstNameEvent()
    data object ContinueClicked : FirstNameEvent()
    data object NextClicked : FirstNameEvent()
    data object SkipClicked : FirstNameEvent()
    data object DialogDismissed : FirstNameEvent()
    data object ErrorDialogDismissed : FirstNameEvent()
}
