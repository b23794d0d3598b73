/*
 * Renders PasswordRecoveryFragmentViewModel.ViewState onto the views of a DetailScreenBinding.
 * Construction builds the footer text once, with a clickable, bold and coloured span whose taps go
 * to reactor.onFooterLinkClicked. After that, bind runs for each state and rewrites the title,
 * email, button enablement, content text and colour, and divider colours. It also shows the
 * keyboard or moves the cursor when the state asks. The divider views are looked up lazily on the
 * first bind.
 */
package com.selrobex.android.ui.password_recovery.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.binding.DetailScreenBinding
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel
import viewbinder.ViewBinder
import viewbinder.findView
import viewstate.ViewStateRenderer
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.string as StringIds

/**
 * A [ViewStateRenderer] for the Password Recovery view.
 */
internal class PasswordRecoveryView(
    private val binding: DetailScreenBinding,
    private val reactor: PasswordRecoveryReactor,
) : ViewStateRenderer<PasswordRecoveryFragmentViewModel.ViewState>, ViewBinder {

    /**
     * Resolved with findView on first use, in bind. The value may be null, so bind only colours
     * the divider when it was found.
     */
    private val bottomDivider: View? by lazy {
        createBottomDivider()
    }

    private val topDivider: View? by lazy {
        createTopDivider()
    }

    /**
     * Each getter reads from the binding on every access, so these always point at the current
     * binding's views.
     */
    private val createAccountEmailMemberNameInput: CustomTextInputLayout
        get() = binding.headerInclude.createAccountEmailMemberNameInput

    private val createAccountEmailContinueButton: Button
        get() = binding.headerInclude.createAccountEmailContinueButton

    private val createAccountEmailRequirement: TextView
        get() = binding.headerInclude.createAccountEmailRequirement

    private val contentText: TextView
        get() = binding.bodyText

    private val titleText: TextView
        get() = binding.titleText

    private val footerText: TextView
        get() = binding.footerText

    /**
     * Runs once per renderer, so the footer link is built at construction and never rebuilt by
     * bind.
     */
    init {
        createSpannableLink { reactor.onFooterLinkClicked() }
    }

    override fun bind(viewState: PasswordRecoveryFragmentViewModel.ViewState) {
        val context = binding.scrollView.context

        titleText.text = viewState.title
        // Rewrites the email field on every bind, so the field always mirrors the state's
        // displayedEmail.
        createAccountEmailMemberNameInput.helper.setText(viewState.displayedEmail)
        createAccountEmailContinueButton.isEnabled = viewState.isContinueButtonEnabled
        contentText.text = viewState.contentText
        // contentTextColor is a colour resource id, resolved to an actual colour here.
        contentText.setTextColor(
            ContextCompat.getColor(
                contentText.context,
                viewState.contentTextColor,
            )
        )
        topDivider?.setBackgroundColor(ContextCompat.getColor(context, ColorIds.dividerBackground))
        bottomDivider?.setBackgroundColor(ContextCompat.getColor(context, ColorIds.dividerBackground))

        // The requirement hint is always hidden.
        createAccountEmailRequirement.setVisibleOrGone(false)
        // The keyboard is requested on every bind in which the flag is true, not just the first.
        if (viewState.shouldForceShowVirtualKeyboard) {
            UIUtils.showKeyboard(createAccountEmailMemberNameInput.helper.editText)
        }
        // Places the cursor after the last character. For example, a 3-character email gives
        // setSelection(3).
        if (viewState.shouldTriggerEmailSelection) {
            createAccountEmailMemberNameInput.helper.editText.apply {
                setSelection(text.length)
            }
        }
    }

    private fun PasswordRecoveryView.createBottomDivider() = findView(
        binding.scrollView.context,
        ViewIds.bottomDivider,
    )

    private fun PasswordRecoveryView.createTopDivider() = findView(
        binding.scrollView.context,
        ViewIds.topDivider,
    )

    /**
     * The link text is inserted into the footer format string, and its first occurrence marks the
     * span range. For example, a 4-character link starting at index 10 is styled over indices 10
     * to 14.
     */
    private fun createSpannableLink(onClick: () -> Unit) {
        val context = footerText.context

        val externalLinkText = context.getString(StringIds.passwordRecoveryFooterLink)
        val staticText = context.getString(StringIds.passwordRecoveryFooterText, externalLinkText)

        val externalLinkStartIndex = staticText.indexOf(externalLinkText)
        val spannableString = SpannableString(staticText)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }
        }
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge is not clickable, while the bold
        // and colour spans are set INCLUSIVE_INCLUSIVE.
        spannableString.setSpan(
            clickableSpan,
            externalLinkStartIndex,
            externalLinkStartIndex + externalLinkText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            externalLinkStartIndex,
            externalLinkStartIndex + externalLinkText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )

        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    ColorIds.footerLink,
                )
            ),
            externalLinkStartIndex,
            externalLinkStartIndex + externalLinkText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )

        footerText.text = spannableString
        // Without LinkMovementMethod, the TextView would not route touches to the ClickableSpan,
        // so the link would do nothing.
        footerText.movementMethod = LinkMovementMethod.getInstance()
    }
}
