/*
 * Renders a view state into the profile screen binding by mapping each role onto an existing
 * layout view. The title goes to nameText, content to emailText, send-it-again to statusText and
 * support to footerText. Each getter reads through the binding on every access rather than caching
 * the view.
 */
package com.selrobex.android.ui.password_reset_confirmation.ui

import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.ui.binding.ProfileScreenBinding
import com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel
import viewstate.ViewStateRenderer

class ViewStateBinder(private val viewModelBinding: ProfileScreenBinding) : ViewStateRenderer<PasswordResetConfirmationViewModel.ViewState> {
    private val titleText: TextView
        get() = viewModelBinding.nameText

    private val contentText: TextView
        get() = viewModelBinding.emailText

    private val sendItAgainText: TextView
        get() = viewModelBinding.statusText

    private val customerSupportText: TextView
        get() = viewModelBinding.footerText

    /**
     * Link movement lets taps reach the ClickableSpans built in SpannableTextFactory. Without it
     * those phrases would show but not respond.
     */
    init {
        sendItAgainText.movementMethod = LinkMovementMethod.getInstance()
        customerSupportText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bind(viewState: PasswordResetConfirmationViewModel.ViewState) {
        titleText.text = viewState.title
        contentText.text = viewState.contentText
        sendItAgainText.text = viewState.sendItAgainText
        customerSupportText.text = viewState.customerSupportText
    }
}
