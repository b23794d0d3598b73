/*
 * Binds the password recovery screen's views to view states and wires its footer link. The
 * constructor runs once, building a styled, clickable footer whose tap goes to the reactor's
 * onFooterLinkClick. Then render writes each state's title, input value, button enablement and
 * description into the views, recolors the activity toolbar and subtitle, hides the requirement
 * text, and can show the keyboard or move the cursor to the end. View accessors are getters over
 * the binding, so each access reads the view from the binding again.
 */
package com.selrobex.android.ui.password_recovery.ui

import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.setVisible
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel
import databinding.FragmentPasswordRecoveryBinding
import com.selrobex.android.R
import viewbinder.ViewBinder
import viewbinder.findView

/**
 * Maps [PasswordRecoveryFragmentViewModel.ViewState] to view property changes.
 *
 * The footer link is set up once in the constructor.
 * [render] runs on every state emission.
 */
class PasswordRecoveryBinder(
    private val binding: FragmentPasswordRecoveryBinding,
    private val reactor: PasswordRecoveryReactor,
) : ViewBinder {

    // Context for ContextCompat.getColor calls inside render
    private val root get() = binding.passwordRecoveryContainer.context

    /**
     * Looked up lazily on first render and then reused; render uses ?. so a view that is not found
     * is simply skipped.
     */
    private val activityToolbar by lazy { findView(binding.passwordRecoveryContainer.context, R.id.activity_toolbar) }

    private val actionbarSubtitle by lazy { findView(binding.passwordRecoveryContainer.context, R.id.actionbar_subtitle) }

    private val descriptionText: TextView
        get() = binding.contentText

    private val footerText: TextView
        get() = binding.passwordRecoveryFooterText1

    private val inputText
        get() = inputLayout.helper.editText

    private val button: Button
        get() = binding.createAccountEmailLayout.createAccountEmailContinueButton

    private val headlineText: TextView
        get() = binding.createAccountEmailLayout.createAccountEmailRequirement

    private val inputLayout: CustomTextInputLayout
        get() = binding.createAccountEmailLayout.createAccountEmailMemberNameInput

    private val headline: TextView
        get() = binding.titleText

    init {
        val context = footerText.context
        val footerSource = context.getString(R.string.password_recovery_footer_link)
        val spannableText = context.getString(R.string.password_recovery_footer_text, footerSource)
        // The formatted footer must contain the link string, since indexOf returns -1 otherwise
        // and the setSpan calls below would throw. For example, a 10-character link found at index
        // 12 gives click, bold and color spans over 12 to 22.
        val clickIndex = spannableText.indexOf(footerSource)

        val ss = android.text.SpannableString(spannableText)

        ss.setSpan(object : android.text.style.ClickableSpan() {
            override fun onClick(widget: android.view.View) {
                reactor.onFooterLinkClick()
            }
        }, clickIndex, clickIndex + footerSource.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        ss.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), clickIndex, clickIndex + footerSource.length, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        ss.setSpan(
            android.text.style.ForegroundColorSpan(ContextCompat.getColor(context, R.color.footer_link)),
            clickIndex,
            clickIndex + footerSource.length,
            android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE,
        )

        footerText.text = ss
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan, so
        // the footer link would never reach the reactor.
        footerText.movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }

    /**
     * Applies [viewState] to all bound views.
     */
    fun render(viewState: PasswordRecoveryFragmentViewModel.ViewState) {
        headline.text = viewState.titleText

        inputLayout.helper.setInputValue(viewState.inputValue)
        button.isEnabled = viewState.isContinueButtonEnabled

        descriptionText.text = viewState.contentText

        descriptionText.setTextColor(
            ContextCompat.getColor(descriptionText.context, viewState.contentTextColor)
        )

        activityToolbar?.setBackgroundColor(ContextCompat.getColor(root, R.color.toolbar_background))
        actionbarSubtitle?.setBackgroundColor(ContextCompat.getColor(root, R.color.toolbar_background))

        // Hidden on every render, whatever the state holds.
        headlineText.setVisible(false)

        if (viewState.shouldShowKeyboard) {
            UIUtils.showKeyboard(inputText)
        }

        if (viewState.shouldMoveCursorToEnd) {
            // Setting the selection at the text length puts the cursor after the last character,
            // for example at 5 for a 5-character input.
            inputText.setSelection(inputText.text.length)
        }
    }
}
