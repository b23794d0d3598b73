package com.selrobex.android.ui.password_recovery.ui

import android.text.Editable
import app.ui.binding.DetailScreenBinding
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel

/**
 * Reacts to UI input events on the Password Recovery screen.
 * This class is responsible for setting up listeners on the views,
 * and delegating all event handling to the ViewModel.
 *
 * @param binding The [DetailScreenBinding] for the fragment.
 * @param viewModel The [PasswordRecoveryFragmentViewModel] that will handle all logic.
 */
internal class PasswordRecoveryReactor(
    binding: DetailScreenBinding,
    private val viewModel: PasswordRecoveryFragmentViewModel,
) {
    /**
     * Listeners are registered once. The binding is only a constructor parameter, so the reactor
     * keeps no reference to it after init.
     */
    init {
        // Set up listeners on the views and delegate to the ViewModel.
        binding.headerInclude.createAccountEmailMemberNameInput.setTextInputActions(
            object : TextInputActions {
                override fun afterTextChanged(editable: Editable?) {
                    // A null Editable is sent as an empty string, so the view model always
                    // receives non-null text.
                    viewModel.onEmailChanged(editable?.toString().orEmpty())
                }
            }
        )
        binding.headerInclude.createAccountEmailMemberNameInput.helper.setTrailingIconClickListener {
            // Clearing goes through the view model; the field itself is not edited here.
            viewModel.clearEmail()
        }
        binding.headerInclude.createAccountEmailContinueButton.setOnClickListener {
            viewModel.onContinueClicked()
        }
    }
    /**
     * The footer link is routed to the view model's back action.
     */
    fun onFooterLinkClicked() {
        viewModel.onBackClicked()
    }
}
