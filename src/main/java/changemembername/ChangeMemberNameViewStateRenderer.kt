/*
 * Pushes each ObtaToViewModel.ViewState from the change-member-name screen onto its binding
 * through bind, the one public entry point. The private view properties are getters, so every use
 * reads the current view from the binding. One bind updates the name input's helper texts and
 * state, the progress view, the continue button, the current-name text, the spacer's layout params
 * and an animated scroll. It also sets the optional action-bar title and its visibility, and the
 * sign-in separator.
 */
package changemembername

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel
import databinding.FragmentChangeMemberNameBinding
import viewstate.ViewStateRenderer

/**
 * Pushes an ObtaToViewModel.ViewState onto the bound views. Every render applies all fields again,
 * not only the ones that changed.
 */
class ChangeMemberNameViewStateRenderer(
    private val binding: FragmentChangeMemberNameBinding,
    private val actionBarTextView: TextView?
) : ViewStateRenderer<ObtaToViewModel.ViewState> {

    private val scrollView
        get() = binding.obtaToScrollView
    private val continueButton
        get() = binding.obtaToMemberNameContinueButton
    private val existingNameValue
        get() = binding.obtaToExistingNameValue
    private val extraScrollingSpace
        get() = binding.extraScrollingSpace
    private val memberNameInput
        get() = binding.obtaToMemberNameInput
    private val progressView
        get() = binding.obtaToMemberNameProgressViewHack
    private val signInSeparator
        get() = binding.signInSeparator

    /**
     * Animates scrollView's scrollY from its current value to targetScrollY over 500 ms; the
     * listener's callbacks are all empty, so the end of the animation triggers nothing further.
     */
    private fun animateScrollTo(targetScrollY: Int) {
        val scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", targetScrollY)
            .setDuration(500)
        scrollAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        scrollAnimator.start()
    }

    override fun bind(viewState: ObtaToViewModel.ViewState) {
        memberNameInput.helper.run {
            setErrorMessage(viewState.footerErrorHelperText)
            setSupportingText(viewState.footerHelperText)

            // The three flags are tested independently, so when more than one is true each
            // matching call runs in this order; each call is told whether the edit text currently
            // has focus.
            if (viewState.isErrored) {
                showErrorState(editText.hasFocus())
            }

            if (viewState.isDefault) {
                showNormalState(editText.hasFocus())
            }

            if (viewState.isValidated) {
                showHelperState(editText.hasFocus())
            }
        }

        progressView.setVisibleOrGone(viewState.isProgressVisible)

        continueButton.isEnabled = viewState.isContinueButtonEnabled

        existingNameValue.text = viewState.currentNameText

        // A null calculation result leaves the spacer's current layout params in place. The
        // assigned layoutParams belongs to the result, the receiver of run.
        viewState.extraSpaceCalculationResult?.run {
            // When animating, the new params are posted to apply 300 ms later instead of
            // immediately.
            if (shouldAnimate) {
                extraScrollingSpace.postDelayed({
                    extraScrollingSpace.layoutParams = layoutParams
                }, 300)
            } else {
                extraScrollingSpace.layoutParams = layoutParams
            }
        }

        // A non-null scrollToY starts a new animation on every bind that carries it, so rendering
        // the same state twice scrolls twice.
        viewState.scrollToY?.run { animateScrollTo(toInt()) }

        // With no action-bar text view, both the title and its visibility updates are skipped.
        actionBarTextView?.run {
            text = viewState.actionBarTextViewText
        }

        actionBarTextView?.run {
            visibility =
                if (viewState.isActionBarTextViewVisible) View.VISIBLE else View.GONE
        }

        signInSeparator.visibility =
            if (viewState.isSignInSeparatorVisible) View.VISIBLE else View.GONE
    }
}
