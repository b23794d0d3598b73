/*
 * Copies a CreateAccountFragmentViewModel.ViewState onto the switcher layout. Each bind call
 * resets the title, hint and consent text from string resources. It then copies the state's spans,
 * enabled flags, visibilities, colour and checkbox value onto both included sections. When the
 * state asks for it, the binder moves the view switcher to its second child with in and out
 * animations.
 */
package com.selrobex.android.ui.create_account.ui

import android.view.View
import android.view.animation.AnimationUtils
import com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel
import app.ui.binding.SwitcherLayoutBinding
import viewstate.ViewStateRenderer
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.string as StringIds

class CreateAccountViewBinder(private val binding: SwitcherLayoutBinding) : ViewStateRenderer<CreateAccountFragmentViewModel.ViewState> {
    /**
     * Strings and animations are resolved against the context of the inflated title view.
     */
    private val context = binding.titleText.context

    private fun showLoadingAnimation() {
        binding.viewSwitcher.inAnimation =
            AnimationUtils.loadAnimation(context, AnimIds.inAnimation)
        binding.viewSwitcher.outAnimation =
            AnimationUtils.loadAnimation(context, AnimIds.outAnimation)
        // Switching to index 1 plays the in and out animations assigned just above, so they must
        // be set before this line.
        binding.viewSwitcher.displayedChild = 1
    }

    override fun bind(viewState: CreateAccountFragmentViewModel.ViewState) {
        binding.firstIncluded.inputLayout.setHintText(context.getString(StringIds.emailHint))
        binding.titleText.text = context.getString(StringIds.title)
        binding.label2.text = viewState.termsBoldUnderlineSpan
        binding.label1.text = viewState.privacyPolicyBoldUnderlineSpan
        // Formats the consent string with an empty argument, then removes every period from the
        // result.
        binding.label3.text = String.format(context.getString(StringIds.consentFormat), "").replace(".", "")
        // The checkbox shows only when the screen is reached from onboarding, yet its checked
        // state is still set below when it is hidden.
        binding.firstIncluded.checkBox.visibility = if (!viewState.isFromOnboarding) View.GONE else View.VISIBLE

        binding.secondIncluded.button.isEnabled = viewState.isCreateAccountPasswordContinueButtonEnabled
        // These state fields are View visibility values, not booleans, even though they are named
        // with an "is" prefix.
        binding.secondIncluded.container.visibility = viewState.isPasswordPowerIndicatorContainerVisibility
        binding.secondIncluded.secondText.text = viewState.passwordPowerIndicatorValueText
        // setTextColor takes a colour int, not a resource id.
        binding.secondIncluded.secondText.setTextColor(viewState.passwordPowerIndicatorValueColor)
        binding.secondIncluded.secondText.visibility = viewState.isPasswordPowerIndicatorValueVisibility
        binding.firstIncluded.button.isEnabled = viewState.isCreateAccountEmailContinueButtonEnabled
        binding.firstIncluded.checkBox.isChecked = viewState.isEmailConsentChecked

        // Nothing here switches back to child 0, so once shown, the second child stays until other
        // code changes it.
        if (viewState.shouldPlayNextAnimation) {
            showLoadingAnimation()
        }
    }
}
