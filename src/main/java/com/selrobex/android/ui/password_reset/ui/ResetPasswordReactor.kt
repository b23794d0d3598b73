/*
 * Wires user input on the reset-password layout into the view model. Continue clicks, vertical
 * scroll offsets, the title's position and every password text change are forwarded as view model
 * calls. The class holds no state of its own beyond the binding and view model.
 */
package com.selrobex.android.ui.password_reset.ui

import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.selrobex.android.cores.core_common_utils.utils.doOnLayout
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel
import databinding.ResetPasswordBinding

class ResetPasswordReactor(
    private val binding: ResetPasswordBinding,
    private val viewModel: ResetPasswordFragmentViewModel,
) {
    private val titleText: TextView
        get() = binding.titleText

    init {
        binding.presetPasswordContainer.createAccountPasswordContinueButton
            .setOnClickListener(::onContinueClicked)

        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener(::onScrollChanged)
        )
        // Reports the title's y position and height from a doOnLayout callback, so the values come
        // from a laid-out view.
        titleText.doOnLayout {
            viewModel.updateTitlePosition(titleText.y, titleText.height)
        }
        binding.presetPasswordContainer.createAccountPasswordInput.textInputActions = object : TextInputActions() {
            override fun afterTextChanged(editable: Editable?) {
                // A null editable becomes an empty string, so updatePassword always gets a
                // non-null value.
                viewModel.updatePassword(editable?.toString().orEmpty())
            }
        }
    }

    private fun onContinueClicked(view: View) = viewModel.onContinueClicked()

    /**
     * Only the new vertical offset is forwarded. x and the old offsets are ignored.
     */
    private fun onScrollChanged(view: NestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int) =
        viewModel.updateScrollY(y)
}
