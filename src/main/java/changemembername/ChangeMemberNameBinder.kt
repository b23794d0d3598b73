/*
 * Connects the member-name screen's views to ObtaToViewModel once, at construction. Typed text,
 * validator queries, keyboard visibility changes, scrolling and the continue button each forward
 * to a view-model call. Only the view model is kept as a property. The listeners capture binding,
 * so view measurements are read when each event fires, not at setup.
 */
package changemembername

import android.text.Editable
import android.view.ViewGroup
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.customviews.TextInputRulesCallback
import databinding.FragmentChangeMemberNameBinding

internal class ChangeMemberNameBinder(
    binding: FragmentChangeMemberNameBinding,
    private val viewModel: ObtaToViewModel,
) {
    init {
        binding.obtaToMemberNameInput.setTextInputActions(object : TextInputActions {
            override fun afterTextChanged(editable: Editable?) {
                // A null editable is sent as an empty string, so the view model never receives
                // null text.
                viewModel.onMemberNameChanged(editable?.toString() ?: "")
            }
        })
        // Warning and helper states are always off. Error and focus states ignore the text
        // argument and come from the view model's current name state.
        binding.obtaToMemberNameInput.helper.setValidatorCallback(object : TextInputRulesCallback {
            override fun validateWarning(text: String) = false
            override fun validateError(text: String) = viewModel.isMemberNameInvalid()
            override fun validateFocus(text: String) = viewModel.isMemberNameValid()
            override fun validateHelper(text: String) = false
        })
        binding.obtaToMemberNameInput.helper.setFocusChangeListener(object :
            KeyboardVisibilityListener {
            override fun onKeyboardVisibilityChanged(visible: Boolean) {
                // Sizes, margins and padding are read live each time the keyboard shows or hides.
                // A view whose layout params are not MarginLayoutParams contributes a top margin
                // of 0. The last argument is the layoutParams object of extraScrollingSpace
                // itself, not a measurement.
                viewModel.onInputLayoutChanged(
                    visible,
                    binding.obtaToHeader.height,
                    binding.obtaToScrollView.height,
                    binding.obtaToTitleText.height,
                    (binding.obtaToTitleText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                    binding.obtaToTitleText.paddingBottom,
                    binding.obtaToTitleText.hasFocus(),
                    binding.obtaToMemberNameInput.height,
                    (binding.obtaToMemberNameInput.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                    binding.obtaToMemberNameInput.paddingBottom,
                    binding.obtaToMemberNameInput.top,
                    binding.extraScrollingSpace.layoutParams
                )
            }
        })
        // Only the new vertical offset is forwarded, together with the title's current y position
        // and height.
        binding.obtaToScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            viewModel.onScrollChanged(
                scrollY,
                binding.obtaToTitleText.y,
                binding.obtaToTitleText.height
            )
        }
        binding.obtaToMemberNameContinueButton.setOnClickListener {
            viewModel.onCtaClicked()
        }
    }
}
