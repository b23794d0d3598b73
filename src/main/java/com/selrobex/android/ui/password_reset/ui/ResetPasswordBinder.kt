/*
 * Pushes a password-reset view state onto the layout. Each render call copies the state's title,
 * subtitle, button enablement, strength text and colour, and visibility flags onto views reached
 * through the binding. The action bar subtitle is looked up once and may be null, so every write
 * to it is null-safe. Construction blanks that subtitle before the first render.
 */
package com.selrobex.android.ui.password_reset.ui

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel
import databinding.ResetPasswordBinding
import com.selrobex.android.R.id as ViewIds
import viewbinder.ViewBinder
import viewbinder.find

class ResetPasswordBinder(private val binding: ResetPasswordBinding) : ViewBinder {
    /**
     * Looked up lazily by id from the scroll view's context on first use. If nothing is found, the
     * value stays null and all subtitle writes are skipped.
     */
    private val actionbarSubtitle by lazy {
        find<TextView>(binding.scrollView.context, ViewIds.actionbarSubtitle)
    }
    /**
     * These getters read through the binding on every access and cache nothing.
     */
    private val continueButton: Button
        get() = binding.presetPasswordContainer.createAccountPasswordContinueButton
    private val powerIndicatorContainer: LinearLayout
        get() = binding.presetPasswordContainer.passwordPowerIndicatorContainer
    private val powerIndicatorValue: TextView
        get() = binding.presetPasswordContainer.passwordPowerIndicatorValue
    private val passwordInput: CustomTextInputLayout
        get() = binding.presetPasswordContainer.createAccountPasswordInput
    private val signInSeparator: View
        get() = binding.signInSeparator
    private val titleText: TextView
        get() = binding.titleText

    init {
        actionbarSubtitle?.text = ""
    }

    fun render(viewState: ResetPasswordFragmentViewModel.ViewState) {
        val context = powerIndicatorValue.context

        titleText.text = viewState.title
        titleText.isVisible = viewState.isTitleVisible
        continueButton.isEnabled = viewState.isResetButtonEnabled
        powerIndicatorValue.text = viewState.powerString
        // powerColor is a colour resource id, resolved to a colour int through ContextCompat, not
        // a raw colour value.
        powerIndicatorValue.setTextColor(ContextCompat.getColor(context, viewState.powerColor))
        // isInvisible hides the container but keeps its layout space. isVisible, used elsewhere,
        // removes the view from layout when false.
        powerIndicatorContainer.isInvisible = viewState.isPowerInvisible
        actionbarSubtitle?.isVisible = viewState.isSubTitleVisible
        actionbarSubtitle?.text = viewState.subTitle
        signInSeparator.isVisible = viewState.isSignInSeparatorVisible
        passwordInput.helper.setPasswordRulesVisible(viewState.shouldShowPasswordRules)
    }
}
