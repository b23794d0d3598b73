/*
 * Runs a scrolling four-question survey screen. Option clicks and answer buttons move the view
 * model a step forward, then animate the scroll view to the next section, raise its scroll limit
 * and animate the progress bar. Scroll events update the toolbar title and, once the view model
 * reports question 4 passed, decide which of two submit buttons shows. Both submit buttons collect
 * the radio choice and the three typed answers into one DTO and pass it to the view model.
 */
package com.selrobex.android.ui.super_human_survey.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.selrobex.android.cores.core_network.dto.ResponseOptionDTO
import com.selrobex.android.cores.core_network.dto.ResponseTextDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.super_human_survey.viewmodel.SuperHumanSurveyFragmentViewModel
import com.selrobex.android.ui.super_human_survey.viewmodel.SuperHumanSurveyFragmentViewModel.SuperhumanQuestion

import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.id as Ids

import w8.SuperHumanSurveyBinding

class SuperHumanSurveyReactor(
        private val viewModel: SuperHumanSurveyFragmentViewModel,
        val binding: SuperHumanSurveyBinding,
        private var fragment: AbstractFragment
) {

    /**
     * All wiring is done once here, so every view in the binding must exist when the reactor is
     * built.
     */
    init {
        binding.apply {
            // All three option views end in the same step: pass the first question, then scroll to
            // the second.
            firstOptionView.setOnClickListener(this@SuperHumanSurveyReactor::onFirstNextClicked)
            secondOptionView.setOnClickListener(this@SuperHumanSurveyReactor::onFirstDoneClicked)
            thirdOptionView.setOnClickListener(this@SuperHumanSurveyReactor::onSecondNextClicked)
            firstAnswerNextButton.setOnClickListener(this@SuperHumanSurveyReactor::onBackToSecondClicked)
            secondAnswerNextButton.setOnClickListener(this@SuperHumanSurveyReactor::onBackToThirdClicked)
            thirdAnswerNextButton.setOnClickListener(this@SuperHumanSurveyReactor::onFinishClicked)

            // Each answer's next button is enabled only while its field has at least one
            // character, so clearing a field disables its button again.
            firstAnswerEt.onTextChanged {
                firstAnswerNextButton.isEnabled = !firstAnswerEt.text.isNullOrEmpty()
            }

            secondAnswerEt.onTextChanged {
                secondAnswerNextButton.isEnabled = !secondAnswerEt.text.isNullOrEmpty()
            }

            thirdAnswerEt.onTextChanged {
                thirdAnswerNextButton.isEnabled = !thirdAnswerEt.text.isNullOrEmpty()
            }

            // One listener instance is shared so that the detach callback can remove exactly the
            // one that was added.
            val scrollListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }
            // The attach callback fires only on later attaches, so a view that is already attached
            // needs this direct registration.
            if (scrollView.isAttachedToWindow) scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
            scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                }

                // Each attach adds the listener to the observer of that window, and each detach
                // removes it, so it is never left on an old window's observer.
                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                }
            })

            // Touching an answer field scrolls it into view, as in the matching step flow.
            firstAnswerEt.setOnTouchListener(this@SuperHumanSurveyReactor::onFirstAnswerTouch)
            secondAnswerEt.setOnTouchListener(this@SuperHumanSurveyReactor::onSecondAnswerTouch)
            thirdAnswerEt.setOnTouchListener(this@SuperHumanSurveyReactor::onThirdAnswerTouch)
            submitButton.setOnClickListener(this@SuperHumanSurveyReactor::onFinishSubmitClicked)
            scrollSubmitButton.setOnClickListener(this@SuperHumanSurveyReactor::onSubmitScrollClicked)
        }
    }

    /**
     * Returns false so that the EditText still handles the touch itself, taking focus and placing
     * the cursor.
     */
    private fun onThirdAnswerTouch(v: View, e: MotionEvent): Boolean {
        val handled = false
        if (e.action == MotionEvent.ACTION_UP) {
            scrollToThirdAnswer()
        }
        return handled
    }

    /**
     * With one target value, ObjectAnimator starts from the bar's current progress, so the bar
     * moves from where it is to questionIndex * 100. For example, at questionIndex 2 it goes to
     * 200 over 500 ms, slowing near the end.
     */
    private fun animateProgress(progressBar: ProgressBar) {
        val animation = ObjectAnimator.ofInt(
                progressBar,
                "progress",
                viewModel.questionIndex * 100,
        )

        animation.apply {
            duration = ((1000 / 2).toLong())
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun showProgress(progressBar: ProgressBar) {
        animateProgress(progressBar)
    }

    /**
     * The radio answer is the checked button's position among the group's children, so any other
     * child placed before it shifts the index. The three text answers are sent as strings in field
     * order.
     */
    private fun buildSurveyDto(): SuperhumanSurveyDTO {
        val dto = SuperhumanSurveyDTO()
        binding.apply {
            dto.k("meal-plan-2019-08")

            dto.n(arrayListOf(
                    ResponseOptionDTO(
                            "0",
                            listOf(optionsRadioGroup.indexOfChild(optionsRadioGroup.findViewById(optionsRadioGroup.checkedRadioButtonId)))
                    )
            ))

            dto.o(arrayListOf(
                    ResponseTextDTO("1", "${firstAnswerEt.text}"),
                    ResponseTextDTO("2", "${secondAnswerEt.text}"),
                    ResponseTextDTO("3", "${thirdAnswerEt.text}")
            ))
        }

        return dto
    }

    /**
     * Uses the first answer's scroll target, which is the bottom of the radio group with
     * firstAnswerEt to focus, and then limits scrolling to what SECOND allows.
     */
    private fun scrollToSecondQuestion() {
        binding.apply {
            scrollToFirstAnswer()
            showProgress(pb)
            scrollView.scrollYLimit = SuperhumanQuestion.SECOND.getScrollLimit(binding)
        }
    }

    /**
     * Hides the keyboard first, then posts the scroll so it runs after the current UI work instead
     * of during this click.
     */
    private fun postScrollToFinished() {
        UIUtils.hideSoftKeyboard(binding.scrollView.context)
        binding.scrollView.post {
            scrollToFinished()
        }
    }

    /**
     * Passes null as the text field, so no keyboard opens at the end. The submit button is shown
     * and the bar is tinted before the scroll starts.
     */
    private fun scrollToFinished() {
        showCompletedButton()
        animateScrollTo(binding.fourthQuestionSection.bottom, null)
        showProgress(binding.pb)
        binding.scrollView.scrollYLimit = SuperhumanQuestion.FINISHED.getScrollLimit(binding)
    }

    /**
     * Posted rather than run directly, so the scroll reads section positions after the current
     * click has been handled.
     */
    private fun postScrollToThird() {
        binding.scrollView.post {
            scrollToThird()
        }
    }

    /**
     * Each step method has the same order: animate the scroll to the answer, animate the progress,
     * then set the scroll limit for that step.
     */
    private fun scrollToThird() {
        scrollToSecondAnswer()
        showProgress(binding.pb)
        binding.scrollView.scrollYLimit = SuperhumanQuestion.THIRD.getScrollLimit(binding)
    }

    private fun postScrollToFourth() {
        binding.scrollView.post {
            scrollToFourth()
        }
    }

    private fun scrollToFourth() {
        scrollToThirdAnswer()
        showProgress(binding.pb)
        binding.scrollView.scrollYLimit = SuperhumanQuestion.FOURTH.getScrollLimit(binding)
    }

    /**
     * VISIBLE here is later flipped by updateScrollButtons while the user scrolls.
     */
    private fun showCompletedButton() {
        binding.submitButton.visibility = View.VISIBLE
        tintProgressBar()
    }

    private fun scrollToFirstAnswer() {
        animateScrollTo(binding.optionsRadioGroup.bottom, binding.firstAnswerEt)
    }

    private fun scrollToThirdAnswer() {
        animateScrollTo(binding.thirdQuestionSection.bottom, binding.thirdAnswerEt)
    }

    private fun scrollToSecondAnswer() {
        animateScrollTo(binding.secondQuestionSection.bottom, binding.secondAnswerEt)
    }

    /**
     * Animates scrollY from its current value to ySpot in 500 ms. The listener opens the keyboard
     * on the given field when the animation stops.
     */
    private fun animateScrollTo(ySpot: Int, textField: AppCompatEditText?) {
        val animator = ObjectAnimator.ofInt(binding.scrollView, "scrollY", ySpot).setDuration(500L)
        animator.addListener(ScrollAnimatorListener(textField))
        animator.start()
    }

    private class ScrollAnimatorListener(val textField: AppCompatEditText?) :
            Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        /**
         * onAnimationEnd also runs after a cancel, so the keyboard opens even if the scroll is
         * interrupted.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (textField != null) {
                UIUtils.showSoftKeyboard(textField)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * SRC_IN keeps the drawable's shape and alpha but replaces its colour with progressCompleted.
     * A bar with no progress drawable is left as it is.
     */
    private fun tintProgressBar() {
        binding.pb.progressDrawable?.colorFilter =
                PorterDuffColorFilter(
                        ContextCompat.getColor(binding.pb.context, Colors.progressCompleted),
                        PorterDuff.Mode.SRC_IN
                )
    }

    /**
     * The first threshold that scrollY is below picks the section. A later section's title is set
     * only if questionIndex has reached it. Otherwise the branch does nothing and the old title
     * stays. For example, at questionIndex 1 with scrollY in the third range, the title stays
     * unchanged.
     */
    private fun updateTitle() {
        binding.apply {
            val scrollY = scrollView.scrollY
            val context = scrollView.context

            // If the host activity or its toolbarTitle view is missing, the title update is
            // skipped.
            val activity = (fragment.getHostActivity())
            val toolbarTitle = activity?.findViewById<TextView>(Ids.toolbarTitle)



            when {
                scrollY < optionsRadioGroup.bottom -> toolbarTitle?.text =
                        SuperhumanQuestion.FIRST.getTitle(context)
                scrollY < secondQuestionSection.bottom - firstAnswerEt.height -> {
                    if (viewModel.questionIndex > 0) toolbarTitle?.text =
                            SuperhumanQuestion.SECOND.getTitle(context)
                }
                scrollY < thirdQuestionSection.bottom - secondAnswerEt.height -> {
                    if (viewModel.questionIndex > 1) toolbarTitle?.text =
                            SuperhumanQuestion.THIRD.getTitle(context)
                }
                // The fourth range uses half the answer field's height, where earlier ranges use
                // the full height.
                scrollY < fourthQuestionSection.bottom - thirdAnswerEt.height / 2 -> {
                    if (viewModel.questionIndex > 2) toolbarTitle?.text =
                            SuperhumanQuestion.FOURTH.getTitle(context)
                }
                else -> {
                    if (viewModel.questionIndex > 3) toolbarTitle?.text =
                            SuperhumanQuestion.FINISHED.getTitle(context)
                }
            }
        }
    }

    /**
     * getLocalVisibleRect fills the given Rect with the marker's visible part and returns whether
     * any part is visible, so the second check sees scrollBounds as left by the first.
     */
    private fun updateScrollButtons() {
        binding.apply {
            val scrollBounds = Rect()
            scrollView.getHitRect(scrollBounds)
            when {
                // When the real submit area is on screen, the floating scroll button is hidden.
                // When the answers' end marker is scrolled away, the floating button shows
                // instead. In any other case both visibilities are left as they were.
                submitSectionMarker.getLocalVisibleRect(scrollBounds) -> {
                    submitButton.visibility = View.VISIBLE
                    // INVISIBLE keeps the button's layout space, so the layout does not jump as
                    // the buttons swap.
                    scrollSubmitButton.visibility = View.INVISIBLE
                }
                !answersEndMarker.getLocalVisibleRect(scrollBounds) -> {
                    submitButton.visibility = View.INVISIBLE
                    scrollSubmitButton.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onFirstNextClicked(view: View) {
        viewModel.passFirstQuestion()
        scrollToSecondQuestion()
    }

    private fun onFirstDoneClicked(view: View) {
        viewModel.passFirstQuestion()
        scrollToSecondQuestion()
    }

    private fun onFinishSubmitClicked(view: View) {
        viewModel.submitSurvey(buildSurveyDto())
    }

    private fun onSubmitScrollClicked(view: View) {
        viewModel.submitSurvey(buildSurveyDto())
    }

    private fun onSecondNextClicked(view: View) {
        viewModel.passFirstQuestion()
        scrollToSecondQuestion()
    }

    /**
     * Despite its name, this moves the view model forward one question and scrolls down to the
     * third section.
     */
    private fun onBackToSecondClicked(view: View) {
        viewModel.moveToSecondQuestion()
        postScrollToThird()
    }

    private fun onBackToThirdClicked(view: View) {
        viewModel.moveToThirdQuestion()
        postScrollToFourth()
    }

    /**
     * The last answer button marks the fourth question passed before scrolling to the finished
     * state.
     */
    private fun onFinishClicked(view: View) {
        viewModel.moveToFourthQuestion()
        postScrollToFinished()
    }

    /**
     * Runs on every scroll change. It refreshes the buttons before the title.
     */
    private fun onScrollChanged() {
        refreshScrollButtons()
        updateTitle()
    }

    private fun onFirstAnswerTouch(view: View, e: MotionEvent): Boolean {
        var handled = false
        if (e.action == MotionEvent.ACTION_UP) {
            scrollToFirstAnswer()
        }
        return handled
    }

    private fun onSecondAnswerTouch(view: View, e: MotionEvent): Boolean {
        var handled = false
        if (e.action == MotionEvent.ACTION_UP) {
            scrollToSecondAnswer()
        }
        return handled
    }

    /**
     * Does nothing while the state is null or passedQuestion is not exactly 4, so the submit
     * buttons swap only after the last step is passed.
     */
    fun refreshScrollButtons() {
        viewModel.state?.let {
            if (it.passedQuestion == 4) updateScrollButtons()
        }
    }
}
