/*
 * Connects a two-page create-account layout to CreateAccountFragmentViewModel: firstIncluded holds
 * the email input and secondIncluded the password input, inside viewSwitcher within
 * scrollContainer. All wiring happens in init. Text changes, button and label clicks go to the
 * view model, and scroll position sets action bar visibility. When the keyboard shows on either
 * input, the divider placeholders grow and the view scrolls up to the switcher. When it hides,
 * schedulePlaceholderCollapse shrinks them back after a delay if no field still has focus.
 */
package com.selrobex.android.ui.create_account.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.ui.customviews.TextInputActions
import app.ui.binding.SwitcherLayoutBinding

class CreateAccountViewBinder2(
    private val binding: SwitcherLayoutBinding,
    private val viewModel: CreateAccountFragmentViewModel,
) {
    /**
     * Taken from the title view and used only for dp-to-pixel conversions.
     */
    val context: Context = binding.titleText.context

    init {
        // Placeholders grow before the scroll starts, so the target offset, 6 dp above the
        // switcher, can be reached even when content is shorter than the viewport.
        binding.firstIncluded.inputLayout.helper
            .setFocusChangeListener(object : KeyboardVisibilityListener {
                override fun onKeyboardVisibilityChanged(visible: Boolean) {
                    if (visible) {
                        adjustLayoutHeights()
                        animateScrollTo(binding.viewSwitcher.top - UIUtils.dpToPx(context, 6))
                    } else schedulePlaceholderCollapse()
                }
            })

        // Same behaviour for the password input, with the same scroll target.
        binding.secondIncluded.inputLayout.helper
            .setFocusChangeListener(object : KeyboardVisibilityListener {
                override fun onKeyboardVisibilityChanged(visible: Boolean) {
                    if (visible) {
                        adjustLayoutHeights()
                        animateScrollTo(binding.viewSwitcher.top - UIUtils.dpToPx(context, 6))
                    } else schedulePlaceholderCollapse()
                }
            })

        // The bar shows once the title's bottom edge, minus 8 dp, has scrolled past. For example,
        // title y 100, height 60 and 8 dp = 24 px give a threshold of 136: scrollY 137 shows the
        // bar and 136 hides it.
        binding.scrollContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val titleRelativeTop = (binding.titleText.y + binding.titleText.height)
            viewModel.setActionBarVisibility(
                scrollY > titleRelativeTop - UIUtils.dpToPx(context, 8)
            )
        })

        binding.label2.setOnClickListener { viewModel.navigateForward() }
        binding.label1.setOnClickListener { viewModel.navigateBack() }

        // Clears the email field and reopens the keyboard on it.
        binding.firstIncluded.inputLayout.helper.setTrailingIconClickListener {
            binding.firstIncluded.inputLayout.helper.editText.setText("")
            UIUtils.showKeyboard(binding.firstIncluded.inputLayout.helper.editText)
        }

        // Setting any click listener makes the footer clickable, so taps on it are consumed
        // without effect.
        binding.secondIncluded.inputLayout.helper.footerHelperTextView.setOnClickListener(NoOpClickListener())
        binding.firstIncluded.button.setOnClickListener {
            viewModel.requestMemberNameSuggestion()
        }
        // A null Editable is forwarded as an empty email.
        binding.firstIncluded.inputLayout.setTextInputActions(object : TextInputActions {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setEmail(editable?.toString() ?: "")
            }
        })

        binding.secondIncluded.inputLayout.setTextInputActions(object : TextInputActions {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setPassword(editable?.toString() ?: "")
            }
        })

        binding.secondIncluded.button.setOnClickListener {
            viewModel.navigateNext()
        }

        binding.firstIncluded.checkBox.setOnClickListener {
            viewModel.togglePasswordVisibility()
        }
    }

    /**
     * Animates the scrollY property from its current value to the target over 500 ms; the attached
     * listener ignores every event.
     */
    private fun animateScrollTo(scrollY: Int) {
        val scroll = ObjectAnimator.ofInt(binding.scrollContainer, "scrollY", scrollY)
        scroll.duration = 500
        scroll.addListener(EmptyAnimatorListener())
        scroll.start()
    }

    /**
     * Sizes the two divider placeholders so the page has room to scroll while the keyboard is up.
     * Each layout height is the sum of the title height, top margin and bottom padding, the
     * input's height, top margin and bottom padding, plus 400 dp.
     */
    private fun adjustLayoutHeights() {

        // Measure layout heights
        val constraintContentHeight = binding.constraintContent.height
        val scrollContainerHeight = binding.scrollContainer.height

        // Calculate password layout
        val passwordLayoutHeight =
            binding.titleText.height +
                    ((binding.titleText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    binding.titleText.paddingBottom +
                    binding.secondIncluded.inputLayout.height +
                    ((binding.secondIncluded.inputLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    binding.secondIncluded.inputLayout.paddingBottom +
                    UIUtils.dpToPx(context, 400)

        // Calculate email layout
        val emailLayoutHeight =
            binding.titleText.height +
                    ((binding.titleText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    binding.titleText.paddingBottom +
                    binding.firstIncluded.inputLayout.height +
                    ((binding.firstIncluded.inputLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    binding.firstIncluded.inputLayout.paddingBottom +
                    UIUtils.dpToPx(context, 400)

        // Helper function to calculate dynamic height
        fun calculatePlaceholderHeight(layoutHeight: Int, contentHeight: Int, scrollHeight: Int): Int {
            // With layoutHeight 1000 and scroll 1200: content 800 gives 1000 + 400 = 1400; content
            // 2000 gives 1000 − 800 = 200; content 2500 gives 0, since the overflow of 1300
            // already exceeds 1000.
            return when {
                contentHeight < scrollHeight -> layoutHeight + (scrollHeight - contentHeight)
                contentHeight - scrollHeight < layoutHeight -> layoutHeight - (contentHeight - scrollHeight)
                else -> 0
            }
        }

        // Calculate dynamic heights; each placeholder is sized from the other page's input
        val passwordPlaceholderHeight = calculatePlaceholderHeight(
            emailLayoutHeight, constraintContentHeight, scrollContainerHeight
        )
        // Sizes are assigned crosswise: the password layout height sizes the email page's
        // placeholder, and the email layout height sizes the password page's.
        val emailPlaceholderHeight = calculatePlaceholderHeight(
            passwordLayoutHeight, constraintContentHeight, scrollContainerHeight
        )

        // Apply heights
        binding.secondIncluded.divider.apply {
            // The computed amount is added to the current height rather than replacing it; only
            // schedulePlaceholderCollapse sets it back to 0. Reassigning layoutParams makes the
            // view lay out again.
            layoutParams = layoutParams.apply { height += passwordPlaceholderHeight }
        }
        binding.firstIncluded.divider.apply {
            layoutParams = layoutParams.apply { height += emailPlaceholderHeight }
        }
    }

    /**
     * Checks only the edit texts of the two input layouts.
     */
    private fun anyInputHasFocus(): Boolean =
        binding.firstIncluded.inputLayout.helper.editText.hasFocus() ||
                binding.secondIncluded.inputLayout.helper.editText.hasFocus()

    /**
     * Runs 300 ms after the keyboard hides and skips the reset if the title or an input field has
     * focus by then.
     * Each placeholder has its own posted runnable.
     */
    private fun schedulePlaceholderCollapse() {
        // The posted runnable reads focus 300 ms later, so a quick move from one field to another
        // keeps the placeholder open.
        binding.secondIncluded.divider.postDelayed({
            if (!binding.titleText.hasFocus() && !anyInputHasFocus()) {
                binding.secondIncluded.divider.layoutParams = binding.secondIncluded.divider.layoutParams?.apply { height = 0 }
            }
        }, 300)

        // Same check for the email page's placeholder, in its own runnable.
        binding.firstIncluded.divider.postDelayed({
            if (!binding.titleText.hasFocus() && !anyInputHasFocus()) {
                binding.firstIncluded.divider.layoutParams = binding.firstIncluded.divider.layoutParams?.apply { height = 0 }
            }
        }, 300)
    }

    // Listeners that ignore their events.
    class NoOpClickListener : View.OnClickListener {
        /**
         * Left empty on purpose, so footer taps do nothing.
         */
        override fun onClick(v: View?) {}
    }

    /**
     * Every callback is empty; it is attached in animateScrollTo.
     */
    class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
