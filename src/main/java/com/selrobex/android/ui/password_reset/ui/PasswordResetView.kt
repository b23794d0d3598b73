/*
 * Renders each ViewState from the view model onto the reset-password layout: title, continue
 * button, password strength text and color, action bar title, separator and the password field's
 * text. Most views are reached through getters on the binding. The action bar title is looked up
 * once, lazily, and may be absent, so every use of it is null-guarded. bind rewrites all of these
 * views on each call, so the screen reflects only the latest state.
 */
package com.selrobex.android.ui.password_reset.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.binding.LinearLayoutBinding
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel.ViewState
import viewbinder.ViewBinder
import viewbinder.findView
import viewstate.ViewStateRenderer
import com.selrobex.android.R.id as ViewIds

class PasswordResetView(
    private val binding: LinearLayoutBinding,
) : ViewStateRenderer<ViewState>, ViewBinder {

    private val continueButton get() = binding.includedBinding.createAccountPasswordContinueButton
    /**
     * findView gets the scroll view's context and the actionBarTitle id. A null result means
     * action bar text is never set.
     */
    private val helperView by lazy {
        findView(
            binding.scrollView.context,
            ViewIds.actionBarTitle
        ) as TextView?
    }

    private val passwordPowerIndicatorContainer get() = binding.includedBinding.passwordPowerIndicatorContainer
    private val passwordPowerIndicatorValue get() = binding.includedBinding.passwordPowerIndicatorValue

    private val createAccountPasswordInput get() = binding.includedBinding.createAccountPasswordInput

    private val titleText get() = binding.footerText
    private val signInSeparator get() = binding.dividerView

    init {
        // Cleared at construction so no stale text shows before the first bind.
        helperView?.apply {
            text = ""
        }
    }

    override fun bind(viewState: ViewState) {
        val context = passwordPowerIndicatorValue.context

        titleText.text = viewState.titleText
        titleText.visibility =
            if (viewState.isTitleTextVisible)
                View.VISIBLE
            else
                View.GONE
        continueButton.isEnabled = viewState.isCtaEnabled
        passwordPowerIndicatorValue.text = viewState.passwordPowerText
        passwordPowerIndicatorValue.setTextColor(
            ContextCompat.getColor(
                context,
                viewState.passwordPowerColor
            )
        )

        // INVISIBLE rather than GONE keeps the indicator's space reserved while the password is
        // empty, so the layout does not shift when typing starts.
        passwordPowerIndicatorContainer.visibility =
            if (viewState.isPasswordPowerContainerIndicatorInvisible)
                View.INVISIBLE
            else
                View.VISIBLE

        helperView?.apply {
            visibility =
                if (viewState.isActionBarTextVisible)
                    View.VISIBLE
                else
                    View.GONE
            text = viewState.actionBarText
        }
        signInSeparator.visibility =
            if (viewState.isSignInSeparatorVisible)
                View.VISIBLE
            else
                View.GONE
        createAccountPasswordInput.helper.setText(viewState.passwordText)
    }
}
