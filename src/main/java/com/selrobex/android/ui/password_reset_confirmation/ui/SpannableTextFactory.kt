/*
 * Builds the styled text for the confirmation screen's view state from string resources.
 * createViewState picks one of two body messages by isEmailMode and bolds the name inside it. It
 * then adds two tappable phrases whose ClickableSpans call the constructor's callbacks. Each
 * builder formats its full text first, then finds the phrase with indexOf and lays spans over that
 * range. The phrase must therefore appear verbatim in the formatted text.
 */
package com.selrobex.android.ui.password_reset_confirmation.ui

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel

class SpannableTextFactory(private val context: Context, private val onSendItAgainClicked: () -> Unit, private val onCustomerSupportClicked: () -> Unit) {

    /**
     * Bolds the first occurrence of the name in the formatted message. For example, an 8-character
     * name found at index 12 is bold from 12 up to 20. An empty name is found at index 0, which
     * gives an empty span.
     */
    private fun buildSendItAgainText(emailOrMemberName: String): SpannableStringBuilder {
        val fullText = context.getString(StringIds.password_reset_content_email, emailOrMemberName) + " " + context.getString(
            StringIds.password_reset_content_suffix)

        val spannableText = SpannableStringBuilder(fullText)

        // Find the start and end index of the text needing to be bolded
        val start = fullText.indexOf(emailOrMemberName)
        val end = start + emailOrMemberName.length
        // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted right after the range turns bold, but
        // text inserted before it does not.
        spannableText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        return spannableText
    }

    /**
     * Works like the email-mode builder but formats the member-name message resource.
     */
    private fun buildCustomerSupportText(emailOrMemberName: String): SpannableStringBuilder {
        val fullText = context.getString(StringIds.password_reset_content_member_name, emailOrMemberName) + " " + context.getString(
            StringIds.password_reset_content_suffix)

        val spannableText = SpannableStringBuilder(fullText)

        // Find the start and end index of the text needing to be bolded
        val start = fullText.indexOf(emailOrMemberName)
        val end = start + emailOrMemberName.length
        spannableText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        return spannableText
    }

    /**
     * Bolds the support phrase and makes it clickable over the same range, and a tap calls
     * onCustomerSupportClicked.
     */
    private fun buildResendLinkText(): SpannableStringBuilder {
        val spannableString = context.getString(StringIds.password_reset_customer_support)
        val fullText = context.getString(StringIds.password_reset_customer_support_format, spannableString)

        val spannableText = SpannableStringBuilder(fullText)
        val start = fullText.indexOf(spannableString)
        val end = start + spannableString.length

        // Make it bold
        spannableText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onCustomerSupportClicked.invoke()
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        return spannableText
    }

    /**
     * Joins a prefix and a phrase with a space, then bolds and links only the phrase. A tap runs
     * the passed callback, which createViewState supplies as onSendItAgainClicked.
     */
    private fun buildCustomerSupportLink(callback: () -> Unit): SpannableStringBuilder {
        val customerSupportStr = context.getString(StringIds.password_reset_send_it_again)
        val fullText =
            context.getString(StringIds.password_reset_send_it_again_prefix) + " " + customerSupportStr

        val spannableText = SpannableStringBuilder(fullText)
        val start = fullText.indexOf(customerSupportStr)
        val end = start + customerSupportStr.length

        spannableText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                callback.invoke()
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        return spannableText
    }

    fun createViewState(state: PasswordResetConfirmationViewModel.State): PasswordResetConfirmationViewModel.ViewState {
        val contentText = context.getString(StringIds.password_reset_confirmation_message)
        // A null name becomes empty, so the text still builds, only without a bolded name.
        val emailOrMemberName = state.emailOrMemberName ?: ""
        // Only isEmailMode equal to true picks the email message, while false and null both take
        // the member-name message.
        val sendItAgainText =
            if (state.isEmailMode == true) buildSendItAgainText(emailOrMemberName) else buildCustomerSupportText(
                emailOrMemberName
            )
        val customerSupportText = buildCustomerSupportLink(onSendItAgainClicked)
        val resentLinkText = buildResendLinkText()
        return PasswordResetConfirmationViewModel.ViewState(contentText, sendItAgainText, customerSupportText, resentLinkText)
    }


    interface Factory {
        fun create(context: Context, onSendItAgainClicked: () -> Unit, onCustomerSupportClicked: () -> Unit): SpannableTextFactory
    }
}
