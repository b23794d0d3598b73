/*
 * Applies a ViewState to the survey layout. Each `bindViewState` call sets the visibility and
 * enabled flags for the four questions, the medal and the last label. While `hasViewDataLoaded` is
 * false, a call also does four more things: it limits scrolling, sizes a bottom spacer, loads the
 * avatar and schedules a delayed scroll to the passed question. The scroll helpers post to the
 * scroll view, so they run after the delay. After that same delay, the floating completion and
 * scroll buttons are refreshed, which has an effect only for question 4.
 */
package com.selrobex.android.ui.super_human_survey.ui

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.runAfterLayout
import com.selrobex.android.ui.super_human_survey.viewmodel.SuperHumanSurveyFragmentViewModel.ViewState
import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.drawable as Drawables
import w8.SuperHumanSurveyBinding

/**
 * Binds the [SuperHumanSurveyBinding] to the [ViewState]
 */
class SuperHumanSurveyBinder(private val binding: SuperHumanSurveyBinding) {
    /**
     * Called only when scrolling to step 4, so the completion button appears at once, ahead of the
     * delayed scroll.
     */
    private fun showCompletion() {
        with (binding) {
            completionButton.visibility = View.VISIBLE
            tintProgressBar()
        }
    }

    /**
     * Tints the progress bar's drawable
     */
    private fun tintProgressBar() {
        with (binding) {
            progressBar.progressDrawable?.run {
                // SRC_IN draws the tint color only where the drawable has pixels, so the bar keeps
                // its shape. If `progressDrawable` is null, no tint is applied.
                colorFilter = PorterDuffColorFilter(ContextCompat.getColor(progressBar.context, Colors.progressTint), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    private fun fitQuestionsPanel() {
        with (binding) {
            // Example: a container bottom of 2000 and a scroll view height of 800 give 1200. If
            // the fourth question ends at 1500, the spacer height becomes 300. If it ends at or
            // above 1200, the spacer is left untouched.
            val maxPanelBottom = questionsContainer.bottom - questionsScrollview.height
            if (fourthQuestion.bottom > maxPanelBottom) bottomSpacer.layoutParams =
                bottomSpacer.layoutParams.apply { height = fourthQuestion.bottom - maxPanelBottom }
        }
    }

    /**
     * Updates the floating buttons
     *
     * @param i        The current active question number
     */
    private fun updateFloatingButtons(i: Int) {
        // Any question number other than 4 leaves both floating buttons as they are.
        if (i == 4) {
            with (binding) {
                val rect = Rect()

                // Visibility is checked against the scroll view's hit rect
                questionsScrollview.getHitRect(rect)
                // If the anchor is visible, completion is shown and scroll is hidden. If neither
                // the anchor nor the last label is visible, the reverse happens. If only the label
                // is visible, nothing changes.
                if (completionAnchor.getLocalVisibleRect(rect)) {
                    completionButton.visibility = View.VISIBLE
                    scrollButton.visibility = View.INVISIBLE
                } else if (!lastLabel.getLocalVisibleRect(rect)) {
                    completionButton.visibility = View.INVISIBLE
                    scrollButton.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun scrollToStep1(binding: SuperHumanSurveyBinding) {
        with (binding) {
            // Puts the top of the scroll viewport at this question's bottom edge.
            questionsScrollview.scrollTo(0, firstQuestion.bottom)
        }
    }

    private fun scrollToStep2(binding: SuperHumanSurveyBinding) {
        with (binding) {
            questionsScrollview.scrollTo(0, secondQuestion.bottom)
        }
    }

    private fun scrollToStep3(binding: SuperHumanSurveyBinding) {
        with (binding) {
            questionsScrollview.scrollTo(0, thirdQuestion.bottom)
        }
    }

    private fun scrollToStep4(binding: SuperHumanSurveyBinding) {
        with (binding) {
            questionsScrollview.scrollTo(0, fourthQuestion.bottom)
        }
    }

    /**
     * Each step posts its scroll with a delay rather than scrolling at once. A value outside 1..4
     * schedules no scroll, but the button update after it is still posted.
     */
    private fun scrollToStep(i: Int) {
        when(i) {
            1 -> {
                with (binding) {
                    questionsScrollview.postDelayed({ scrollToStep1(binding) }, FIRST_STEP_TIMEOUT)
                }
            }
            2 -> {
                with (binding) {
                    questionsScrollview.postDelayed({ scrollToStep2(binding) }, SCROLL_TIMEOUT_DELAY)
                }
            }
            3 -> {
                with (binding) {
                    questionsScrollview.postDelayed({ scrollToStep3(binding) }, SCROLL_TIMEOUT_DELAY)
                }
            }
            4 -> {
                with (binding) {
                    showCompletion()
                    questionsScrollview.postDelayed({ scrollToStep4(binding) }, SCROLL_TIMEOUT_DELAY)
                }
            }
        }

        // Update the buttons after the same delay
        binding.questionsScrollview.postDelayed({ updateFloatingButtons(i) }, SCROLL_TIMEOUT_DELAY)
    }

    /**
     * Makes the values of the [ViewState] applied to the [SuperHumanSurveyBinding]
     */
    fun bindViewState(viewState: ViewState) {
        with (binding) {
            if (!viewState.hasViewDataLoaded) {
                // The scroll limit and the spacer both depend on measured view positions and
                // heights, so they run in the after-layout callback.
                questionsScrollview.runAfterLayout {
                    questionsScrollview.setScrollYLimit(viewState.currentQuestion.getScrollLimit(this))
                    fitQuestionsPanel()
                }

                // Show user image if any
                with (medalLayout) {
                    userImage.run {
                        // A null or empty URL falls back to the default avatar.
                        if (!TextUtils.isEmpty(viewState.userImageUrl)) {
                            // Clears any previous picture to transparent before the remote load
                            // starts.
                            setImageResource(android.R.color.transparent)
                            imgLoaded = false
                            samplingSize = 160
                            setRemoteURI(viewState.userImageUrl)
                            setLocalURI(null)
                            loadImage(context)
                        } else {
                            showDefaultImage(Drawables.defaultAvatar)
                        }
                    }
                }

                scrollToStep(viewState.passedQuestion)
            }

            // Question 1 next button
            firstNext.visibility = if (viewState.isFirstNextVisible) View.VISIBLE else View.INVISIBLE
            // Hidden views use INVISIBLE, which keeps their layout space, so the question bottoms
            // used for scrolling don't shift. The enabled state comes from the current answer
            // text, not from the ViewState, so an empty answer keeps Next disabled even when it is
            // visible.
            firstNext.isEnabled = !firstAnswer.text.isNullOrEmpty()


            // Question 2 title
            secondTitle.visibility = if (viewState.isSecondTitleVisible) View.VISIBLE else View.INVISIBLE
            // Question 2 content
            secondQuestion.visibility = if (viewState.isSecondQuestionVisible) View.VISIBLE else View.INVISIBLE
            // Next button
            secondNext.visibility = if (viewState.isSecondNextVisible) View.VISIBLE else View.INVISIBLE
            // Enabled once an answer is entered
            secondNext.isEnabled = !secondAnswer.text.isNullOrEmpty()

            // Question 3 title
            thirdTitle.visibility = if (viewState.isThirdTitleVisible) View.VISIBLE else View.INVISIBLE
            // Question 3 content
            thirdQuestion.visibility = if (viewState.isThirdQuestionVisible) View.VISIBLE else View.INVISIBLE

            // Next button
            thirdNext.visibility = if (viewState.isThirdNextVisible) View.VISIBLE else View.INVISIBLE
            // Enabled once an answer is entered
            thirdNext.isEnabled = !thirdAnswer.text.isNullOrEmpty()

            // Question 4 title
            fourthTitle.visibility = if (viewState.isFourthTitleVisible) View.VISIBLE else View.INVISIBLE
            // Question 4 content
            fourthQuestion.visibility = if (viewState.isFourthQuestionVisible) View.VISIBLE else View.INVISIBLE

            // The superhuman medal
            medalLayout.medalParentHolder.visibility = if (viewState.isMedalParentHolderVisible) View.VISIBLE else View.INVISIBLE

            // The last label
            lastLabel.visibility = if (viewState.isLastLabelVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Both delays are milliseconds passed to postDelayed. The first step uses its own constant,
     * while steps 2 to 4 and the button update share SCROLL_TIMEOUT_DELAY.
     */
    companion object {
        private const val SCROLL_TIMEOUT_DELAY = 300L
        private const val FIRST_STEP_TIMEOUT = 300L
    }
}
