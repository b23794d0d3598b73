/*
 * Connects the name suggestion form's views to its view model. Typed text goes to the view model,
 * the input's focus and helper states follow name availability, and the continue button and
 * suggestion picks are forwarded. When the keyboard opens, dividerView grows and the scroll view
 * animates the input near the top. When the keyboard closes, a delayed collapse resets that height
 * to 0. dividerView's height is the only layout state that these steps share.
 */
package com.selrobex.android.ui.new_member_name_suggestion.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import app.ui.binding.FormScreenBinding3
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.customviews.TextInputRulesCallback
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel

/**
 * Wires the name input, scrolling and action button of the new member name suggestion screen
 * to its view model.
 */
class NewMemberNameSuggestionViewHelper(
    private val binding: FormScreenBinding3,
    private val viewModel: NewMemberNameSuggestionFragmentViewModel
) {
    
    /**
     * All listeners are attached at construction, so the binding's views must already be inflated
     * when the helper is created.
     */
    init {
        // Setup listeners
        binding.inputLayout.helper.setValidatorCallback(object : TextInputRulesCallback {
            // Error and warning states are never raised. Focus styling follows an available name,
            // and helper styling follows an unavailable one.
            override fun validateError(text: String): Boolean = false
            override fun validateFocus(text: String): Boolean = viewModel.isMemberNameAvailable()
            override fun validateHelper(text: String): Boolean = viewModel.isMemberNameNotAvailable()
            override fun validateWarning(text: String): Boolean = false
        })
        
        binding.inputLayout.setTextInputActions(object : TextInputActions {
            override fun afterTextChanged(editable: Editable?) {
                // A null Editable is sent to the view model as an empty string.
                val text = editable?.toString() ?: ""
                viewModel.updateMemberNameText(text)
            }
        })
        
        binding.nestedScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            onScrollChanged(v, scrollY)
        })
        
        binding.actionButton.setOnClickListener { v ->
            onButtonClick(v)
        }
        
        // Setup keyboard visibility listener
        binding.inputLayout.helper.setFocusChangeListener(object : KeyboardVisibilityListener {
            override fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean) {
                if (isKeyboardVisible) {
                    adjustContainerHeight()
                    // The target scroll places the input's top 6dp below the visible top edge. It
                    // runs after the divider has been enlarged so that there is room to scroll
                    // that far.
                    animateScroll(binding.inputLayout.top - UIUtils.dpToPx(binding.inputLayout.context, 6))
                } else {
                    // The reset is deferred by 300 ms instead of happening immediately when the
                    // keyboard hides.
                    scheduleCollapse()
                }
            }
        })
    }
    
    private fun onScrollChanged(v: NestedScrollView, scrollY: Int) {
        // Worked example: with the title at y=100 px, a height of 50 px and 8dp = 24 px, the
        // threshold is 126. A scrollY of 130 then reports the separator as visible, and 120
        // reports it as hidden.
        val isInputLayoutTitleVisible = scrollY > (binding.titleText.y + binding.titleText.height - 
            UIUtils.dpToPx(binding.root.context, 8))
        viewModel.setSignInSeparatorVisible(isInputLayoutTitleVisible)
    }
    
    private fun onButtonClick(v: View) {
        viewModel.onCreateAccountMemberNameContinueButtonClick()
    }
    
    /**
     * Worked example with desired = 1500 px: content 1000 and scroll 800 adds 1500-200 = 1300;
     * content 700 and scroll 800 adds 100+1500 = 1600; content 3000 and scroll 800 adds nothing.
     * The amount is added to the divider's current height, so repeated calls without a collapse in
     * between keep growing it.
     */
    private fun adjustContainerHeight() {
        val scrollViewHeight = binding.contentLayout.height
        val nestedScrollHeight = binding.nestedScroll.height
        
        // Height needed for the title and the name input plus extra space
        val titleHeight = binding.titleText.height + (binding.titleText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + binding.titleText.paddingBottom
        // If the layout params are not margin params, orZero counts the top margin as 0.
        val inputLayoutHeight = binding.inputLayout.height + (binding.inputLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + binding.inputLayout.paddingBottom
        // The fixed 400dp is extra room below the title and the input.
        val desiredHeight = titleHeight + inputLayoutHeight + UIUtils.dpToPx(binding.dividerView.context, 400)
        
        var dividerChange = 0
        if (scrollViewHeight < nestedScrollHeight) {
            dividerChange = nestedScrollHeight - scrollViewHeight + desiredHeight
        } else if (scrollViewHeight - nestedScrollHeight < desiredHeight) {
            dividerChange = desiredHeight - (scrollViewHeight - nestedScrollHeight)
        }
        
        // Grow the divider view so the input can be scrolled above the keyboard
        val layoutParams = binding.dividerView.layoutParams
        layoutParams.height += dividerChange
        binding.dividerView.layoutParams = layoutParams
    }
    
    private fun scheduleCollapse() {
        binding.dividerView.postDelayed({ collapseContainer() }, 300)
    }
    
    private fun collapseContainer() {
        // The reset is skipped while titleText holds focus; otherwise the divider returns to
        // height 0.
        if (!binding.titleText.hasFocus()) {
            // Reset the height to 0
            val layoutParams = binding.dividerView.layoutParams
            layoutParams.height = 0
            binding.dividerView.layoutParams = layoutParams
        }
    }
    
    private fun animateScroll(y: Int) {
        // The animation drives NestedScrollView's scrollY property by name from the current
        // position to y over 500 ms. The listener attached to it reacts to no event.
        ObjectAnimator.ofInt(binding.nestedScroll, "scrollY", y).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) { }
                override fun onAnimationEnd(animation: Animator) { }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            start()
        }
    }
    
    /**
     * Public entry point for choosing a suggestion, which sets the member name directly in the
     * view model.
     */
    fun useSuggestedName(suggestedName: String) {
        viewModel.setMemberName(suggestedName)
    }
}

// Helper extension function for null safety
private fun Int?.orZero(): Int = this ?: 0
