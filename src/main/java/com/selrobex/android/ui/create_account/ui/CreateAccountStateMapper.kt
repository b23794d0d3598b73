/*
 * Turns the create-account screen's State into a ViewState of ready-to-show values:
 * continue-button states, password strength label, color and visibility, and bold, underlined
 * legal texts. toViewState runs PasswordChecker on the password on every call and passes the
 * resulting level to getStateText and getStateColor. Both legal strings go through
 * getSpannableString. Strings and colors come from the Context given at construction, so its
 * resources must define every id used here.
 */
package com.selrobex.android.ui.create_account.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel.State as CreateAccountState
import com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel.ViewState as CreateAccountViewState
import com.selrobex.android.util.Utils
import password.PasswordChecker
import com.selrobex.android.R

class CreateAccountStateMapper(private val context: Context){

    fun toViewState(state: CreateAccountState): CreateAccountViewState {
        // A new checker is made on each call, and its level drives both the label and the color
        // below.
        val passwordStrength = PasswordChecker().check(state.password)
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not jump when
        // the first character is typed.
        val visibility = if (state.password.isEmpty()) View.INVISIBLE else View.VISIBLE
        val privacyPolicyText = getSpannableString(
            context.getString(R.string.privacyPolicyText)
        )
        val termsConditionsText = getSpannableString(
            context.getString(R.string.termsText)
        )
        return CreateAccountViewState(
            isFromOnboarding = state.isFromOnboarding,
            isActionBarTextViewVisible = state.isActionBarTextViewVisible,
            pageTitleText = state.pageTitleText,
            isCreateAccountPasswordContinueButtonEnabled = state.password.isNotEmpty() && state.password.length >= 8,
            isCreateAccountEmailContinueButtonEnabled = isEmailEnabled(state),
            isPasswordPowerIndicatorContainerVisibility = visibility,
            passwordPowerIndicatorValueText = getStateText(passwordStrength.level).let { " $it" },
            passwordPowerIndicatorValueColor = getStateColor(passwordStrength.level),
            isPasswordPowerIndicatorValueVisibility = if (state.password.isEmpty()) View.INVISIBLE else View.VISIBLE,
            privacyPolicyBoldUnderlineSpan = privacyPolicyText,
            termsBoldUnderlineSpan = termsConditionsText,
            createAccountEmailMemberNameInput = state.email,
            createAccountPasswordInput = state.password,
            isEmailConsentChecked = state.isEmailsConsentGiven,
            shouldPlayNextAnimation = state.suggestionLoading
        )
    }

    /**
     * An empty email always disables the action. For a non-empty email, the result is whatever
     * Utils.isValidEmail returns.
     */
    private fun isEmailEnabled(state: CreateAccountState) =
        state.email.isNotEmpty() && Utils.isValidEmail(state.email)

    /**
     * Levels 0–1 map to the weak color and 2–3 to the medium color; 4 and any out-of-range value
     * share powerNone.
     */
    private fun getStateColor(level: Int): Int =
        when (level) {
            0, 1 -> ContextCompat.getColor(context, R.color.powerWeak)
            2, 3 -> ContextCompat.getColor(context, R.color.powerMedium)
            4 -> ContextCompat.getColor(context, R.color.powerNone)
            else -> ContextCompat.getColor(context, R.color.powerNone)
        }

    /**
     * A level outside 0–4 yields an empty label, so the indicator then shows only the leading
     * space added in toViewState.
     */
    private fun getStateText(level: Int): String =
        when (level) {
            0 -> context.getString(R.string.passwordPowerText0)
            1 -> context.getString(R.string.passwordPowerText1)
            2 -> context.getString(R.string.passwordPowerText2)
            3 -> context.getString(R.string.passwordPowerText3)
            4 -> context.getString(R.string.passwordPowerText4)
            else -> ""
        }

    /**
     * Both spans cover the whole text. INCLUSIVE_INCLUSIVE also styles any text later inserted at
     * either end.
     */
    private fun getSpannableString(text: String): SpannableString {
        return SpannableString(text).apply {
            setSpan(
                UnderlineSpan(),
                0,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }
}
