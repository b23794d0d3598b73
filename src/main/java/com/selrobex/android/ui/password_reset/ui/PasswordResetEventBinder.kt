/*
 * Forwards user events from the reset-password layout to the view model: continue clicks, the
 * scroll offset, the title's y position and height, and each password text change. Every listener
 * is attached in init, so constructing the binder is the only call needed to wire the screen.
 */
package com.selrobex.android.ui.password_reset.ui

import android.text.Editable
import androidx.core.widget.NestedScrollView
import app.ui.binding.LinearLayoutBinding
import com.selrobex.android.cores.core_common_utils.utils.runWhenMeasured
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel

class PasswordResetEventBinder(
    private val binding: LinearLayoutBinding,
    private val viewModel: ResetPasswordFragmentViewModel
) {

    private val titleText get() = binding.footerText

    init {
        binding.includedBinding.createAccountPasswordContinueButton.setOnClickListener {
            viewModel.onContinueClicked()
        }
        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                viewModel.updateScrollY(scrollY)
            }
        )

        // The title's y and height feed the scrolled-past-title check in the state mapper, which
        // shows the action bar title once scrollY > y + height.
        titleText.runWhenMeasured {
            viewModel.updateTitlePosition(
                titleText.y,
                titleText.height
            )
        }

        val createAccountPasswordTextInputActions = object : TextInputActions {
            override fun afterTextChanged(editable: Editable?) {
                // A null editable is sent as an empty string.
                viewModel.updatePassword(editable?.toString() ?: "")
            }
        }
        binding.includedBinding.createAccountPasswordInput.setTextInputActions(
            createAccountPasswordTextInputActions
        )
    }
}
