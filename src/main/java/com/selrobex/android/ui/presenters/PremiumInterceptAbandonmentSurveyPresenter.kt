/*
 * Runs a step-by-step survey screen. It reveals questions one at a time inside a scroll view,
 * enables each step's button only when the answers so far are filled in, and animates the scroll
 * position and a progress bar. The mutable questionIndex is the single step counter that all
 * methods share: each nextTo* method acts only when the counter equals the step just before its
 * own, then increments it, so the steps must be called in order. onStart binds the presenter and
 * restores the revealed question, while the text watchers and onScrolled send widget events back
 * into button, title and submit-button updates. onSubmit builds the survey on a background
 * dispatcher, uploads it on IO, syncs the streak and then notifies the fragment.
 */
package com.selrobex.android.ui.presenters

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.UserAccountProvider
import com.selrobex.android.cores.core_common_utils.utils.setVisible
import com.selrobex.android.cores.core_common_utils.utils.whenScrollIdle
import com.selrobex.android.cores.core_network.dto.ResponseOptionDTO
import com.selrobex.android.cores.core_network.dto.ResponseTextDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.fragments.PremiumInterceptAbandonmentSurveyQuestion
import com.selrobex.android.ui.fragments.QuestionChangedListener
import com.selrobex.android.ui.fragments.SurveySubmitListener
import com.squareup.picasso.Picasso

import repository.StreakRepositoryFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * questionIndex is a public var that is read and written from many places: the nextTo* methods,
 * the button-state dispatch, the toolbar title logic and restoring the screen in onStart.
 */
class PremiumInterceptAbandonmentSurveyPresenter(
    val view: PremiumInterceptAbandonmentSurveyView,
    val model: PremiumInterceptAbandonmentSurveyModel,
    var questionIndex: Int,
    val questionChanged: QuestionChangedListener,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Finds the checked button's position among radioGroup's children. When nothing is checked,
     * checkedRadioButtonId is View.NO_ID, findViewById returns null and indexOfChild returns -1,
     * so -1 is what reaches the survey payload.
     */
    private fun getSelectedOptionIndex(): Int {
        val radioGroup = view.radioGroup
        val selectedId = radioGroup.checkedRadioButtonId
        val selectedRadioButton = radioGroup.findViewById<View>(selectedId)
        return radioGroup.indexOfChild(selectedRadioButton)
    }

    private fun isOtherOptionChecked(): Boolean {
        return view.otherRadio.isChecked
    }

    /**
     * The first answer needs one of the three fixed options, or Other with any non-empty text.
     * Whitespace alone still counts as filled, because only isNotEmpty is checked.
     */
    private val isAnswerOneValid: Boolean
        get() = view.option1Radio.isChecked ||
                view.option2Radio.isChecked ||
                view.option3Radio.isChecked ||
                (isOtherOptionChecked() && view.otherEdit.text.toString().isNotEmpty())

    private val isAnswerTwoFilled: Boolean
        get() = view.answer2Edit.text.toString().isNotEmpty()

    private val isAnswerThreeFilled: Boolean
        get() = view.answer3Edit.text.toString().isNotEmpty()

    private val isAnswerFourChosen: Boolean
        get() = view.answer4RadioYes.isChecked || view.answer4RadioNo.isChecked

    /**
     * This is true only when the button checked in radioGroup is answer4RadioYes; it decides
     * whether texts "5" and "6" are added to the survey.
     */
    private val isAnswerRadioChecked: Boolean
        get() = view.radioGroup.checkedRadioButtonId == view.answer4RadioYes.id

    /**
     * Same lookup as getSelectedOptionIndex, but on otherRadioGroup; it gives -1 when nothing in
     * that group is checked, and the result is sent under key "0".
     */
    private fun getSelectedOptionIndexOther(): Int {
        val radioGroupOther = view.otherRadioGroup
        val selectedOtherId = radioGroupOther.checkedRadioButtonId
        val selectedOtherRadioButton = radioGroupOther.findViewById<View>(selectedOtherId)
        return radioGroupOther.indexOfChild(selectedOtherRadioButton)
    }

    /**
     * SRC_IN keeps the drawable's alpha but replaces its colour with the resource colour.
     * requireContext throws if the fragment is detached, so this must run while the fragment is
     * attached; it is called only from nextToFinished.
     */
    private fun updateProgressTint() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        // Tint the progress drawable
        val wrappedDrawable = view.progressBar.progressDrawable
        wrappedDrawable?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(view.fragment().requireContext(), R.color.survey_progress_tint),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * This is recomputed on every read, so it always follows the current questionIndex.
     */
    private val currentQuestion: PremiumInterceptAbandonmentSurveyQuestion
        get() = PremiumInterceptAbandonmentSurveyQuestion.fromQuestionNumber(questionIndex)

    /**
     * Re-applies the scroll limit for whichever question questionIndex currently points to, for
     * example after the layout changes.
     */
    fun applyScrollLimit() {
        val question = currentQuestion
        view.scrollView.scrollYLimit = question.getScrollLimit(view.fragment())
    }

    /**
     * Refreshes the enabled state for the current step before question1Group is hidden.
     */
    fun onFirstAnswerRevealed() {
        updateNextButtonForQuestion()
        view.question1Group.setVisible(false)
    }

    /**
     * The block runs once the scroll view is idle. The questionIndex == 0 check makes a second tap
     * a no-op, because the first one has already moved the counter to 1.
     */
    fun nextToQuestion2() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        view.scrollView.whenScrollIdle {
            if (questionIndex == 0) {
                val nextQuestion = PremiumInterceptAbandonmentSurveyQuestion.SECOND
                nextQuestion.revealQuestionViews(view)

                // Scroll below the first question, or below the other options when it is hidden
                val questionResponseRelativeVerticalOffset =
                    if (view.question1Group.visibility == View.VISIBLE) view.question1Group.bottom else view.otherRadioGroup.bottom

                // null means no field's keyboard is hidden when the scroll finishes.
                animateScrollTo(questionResponseRelativeVerticalOffset, null)

                // The increment must come before animateProgress, which reads questionIndex: going
                // from 0 to 1 animates the bar to 100.
                questionIndex++
                animateProgress(view.progressBar)

                view.scrollView.scrollYLimit = nextQuestion.getScrollLimit(view.fragment())

                // The listener receives the new index, here 1.
                questionChanged.onQuestionChanged(questionIndex)
            }
        }
    }


    /**
     * Same pattern as nextToQuestion2, for step 1 to 2: it scrolls to the bottom of answer2Edit
     * and animates progress to 200.
     */
    fun nextToQuestion3() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        view.scrollView.whenScrollIdle {
            if (questionIndex == 1) {
                val nextQuestion = PremiumInterceptAbandonmentSurveyQuestion.THIRD
                nextQuestion.revealQuestionViews(view)

                animateScrollTo(view.answer2Edit.bottom, null)

                questionIndex++
                animateProgress(view.progressBar)

                view.scrollView.scrollYLimit = nextQuestion.getScrollLimit(view.fragment())

                questionChanged.onQuestionChanged(questionIndex)
            }
        }
    }

    /**
     * Step 2 to 3: it scrolls to the bottom of answer3Edit and animates progress to 300.
     */
    fun nextToQuestion4() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        view.scrollView.whenScrollIdle {
            if (questionIndex == 2) {
                val nextQuestion = PremiumInterceptAbandonmentSurveyQuestion.FOURTH
                nextQuestion.revealQuestionViews(view)

                animateScrollTo(view.answer3Edit.bottom, null)

                questionIndex++
                animateProgress(view.progressBar)

                view.scrollView.scrollYLimit = nextQuestion.getScrollLimit(view.fragment())

                questionChanged.onQuestionChanged(questionIndex)
            }
        }
    }

    /**
     * Step 3 to 4, which animates progress to 400. This is the only step that also re-tints the
     * progress drawable.
     */
    fun nextToFinished() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        view.scrollView.whenScrollIdle {
            if (questionIndex == 3) {
                val nextQuestion = PremiumInterceptAbandonmentSurveyQuestion.FINISHED
                nextQuestion.revealQuestionViews(view)

                // Scroll to the question response field
                val offSet =
                    if (view.answer4RadioYes.isChecked) view.question2Group.top else view.nextButton.top

                animateScrollTo(offSet, null)

                questionIndex++
                animateProgress(view.progressBar)

                view.scrollView.scrollYLimit = nextQuestion.getScrollLimit(view.fragment())

                questionChanged.onQuestionChanged(questionIndex)

                updateProgressTint()
            }
        }
    }

    /**
     * Hides the same four views that showAnswerFields makes visible.
     */
    fun hideQuestionViews() {
        view.question2Group.setVisible(false)
        view.answer51Edit.setVisible(false)
        view.answer52Edit.setVisible(false)
        view.question4Group.setVisible(false)
    }

    /**
     * Restores the screen after onStart for a questionIndex that was passed in, by revealing the
     * question after it. Unlike the nextTo* methods, it leaves questionIndex, the progress bar and
     * the scroll limit unchanged, and an index matching none of the four branches reveals nothing.
     */
    private fun scrollToRevealedQuestion() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        if (questionIndex == PremiumInterceptAbandonmentSurveyQuestion.FIRST.questionNumber) {
            PremiumInterceptAbandonmentSurveyQuestion.SECOND.revealQuestionViews(view)
            // The bottom offset is read inside the runnable, 300 ms after posting, rather than
            // when the runnable is posted. The jump is immediate, not animated.
            view.scrollView.postDelayed({
                view.scrollView.scrollTo(
                    0,
                    view.otherRadioGroup.bottom
                )
            }, 300)
        } else if (questionIndex == PremiumInterceptAbandonmentSurveyQuestion.SECOND.questionNumber) {
            PremiumInterceptAbandonmentSurveyQuestion.THIRD.revealQuestionViews(view)
            view.scrollView.postDelayed({
                view.scrollView.scrollTo(
                    0,
                    view.answer2Edit.bottom
                )
            }, 300)
        } else if (questionIndex == PremiumInterceptAbandonmentSurveyQuestion.THIRD.questionNumber) {
            PremiumInterceptAbandonmentSurveyQuestion.FOURTH.revealQuestionViews(view)
            view.scrollView.postDelayed({
                view.scrollView.scrollTo(
                    0,
                    view.answer3Edit.bottom
                )
            }, 300)
        } else if (questionIndex == PremiumInterceptAbandonmentSurveyQuestion.FOURTH.questionNumber) {
            PremiumInterceptAbandonmentSurveyQuestion.FINISHED.revealQuestionViews(view)
            view.scrollView.postDelayed({
                view.scrollView.scrollTo(
                    0,
                    view.radioGroup.bottom
                )
            }, 300)
        }
    }

    /**
     * The first branch whose view bottom lies below scrollY picks the title. Apart from the first
     * band, a title changes only once questionIndex is at least the compared question's number
     * (the check is index > number - 1). If the activity is gone or the toolbar title view is not
     * found, nothing changes.
     */
    private fun updateTitleForScroll() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        val scrollY = view.scrollView.scrollY
        val context = view.context()
        val activity = view.activityRef.get()
        val mToolbarTitleView: TextView? = activity?.findViewById(R.id.toolbar_title)
        when {
            scrollY < view.question1Group.bottom -> {
                // Beginning of page
                mToolbarTitleView?.text = PremiumInterceptAbandonmentSurveyQuestion.FIRST.getTitle(context)
            }

            scrollY < view.answer2Edit.bottom -> {
                // For example, with scrollY between question1Group.bottom and answer2Edit.bottom,
                // the SECOND title appears only once questionIndex has reached
                // FIRST.questionNumber.
                if (questionIndex > PremiumInterceptAbandonmentSurveyQuestion.FIRST.questionNumber - 1) {
                    if (mToolbarTitleView != null) {
                        mToolbarTitleView.text =
                            PremiumInterceptAbandonmentSurveyQuestion.SECOND.getTitle(context)
                    }
                }
            }

            scrollY < view.answer3Edit.bottom -> {
                if (questionIndex > PremiumInterceptAbandonmentSurveyQuestion.SECOND.questionNumber - 1) {
                    if (mToolbarTitleView != null) {
                        mToolbarTitleView.text =
                            PremiumInterceptAbandonmentSurveyQuestion.THIRD.getTitle(context)
                    }
                }
            }
            scrollY < view.radioGroup.bottom -> {
                if (questionIndex > PremiumInterceptAbandonmentSurveyQuestion.THIRD.questionNumber - 1) {
                    if (mToolbarTitleView != null) {
                        mToolbarTitleView.text =
                            PremiumInterceptAbandonmentSurveyQuestion.FOURTH.getTitle(context)
                    }
                }
            }

            scrollY < view.question4Group.bottom -> {
                if (questionIndex > PremiumInterceptAbandonmentSurveyQuestion.FOURTH.questionNumber - 1) {
                    if (mToolbarTitleView != null) {
                        mToolbarTitleView.text =
                            PremiumInterceptAbandonmentSurveyQuestion.FINISHED.getTitle(context)
                    }
                }
            }
            // End of page
            else -> {
                // Past question4Group.bottom, the FINISHED title is kept as well.
                if (questionIndex > PremiumInterceptAbandonmentSurveyQuestion.FOURTH.questionNumber - 1) {
                    if (mToolbarTitleView != null) {
                        mToolbarTitleView.text =
                            PremiumInterceptAbandonmentSurveyQuestion.FINISHED.getTitle(context)
                    }
                }
            }
        }
    }

    /**
     * Runs only at index 4. getLocalVisibleRect overwrites rect with each view's visible part and
     * returns whether any of it is on screen.
     */
    private fun updateBackButtonVisibility() {
        val view = this@PremiumInterceptAbandonmentSurveyPresenter.view
        // Only check for the final question (index 4)
        if (questionIndex == 4) {
            val rect = Rect()
            view.scrollView.getHitRect(rect)
            if (view.footerView.getLocalVisibleRect(rect)) {
                // Footer is visible: show the next button, hide the submit button
                view.nextButton.visibility = View.VISIBLE
                view.submitButton.visibility = View.INVISIBLE
            } else if (!view.anchorView.getLocalVisibleRect(rect)) {
                // Anchor is not visible: hide the next button, show the submit button
                view.nextButton.visibility = View.INVISIBLE
                view.submitButton.visibility = View.VISIBLE
            }
        }
    }

    private fun animateProgress(progressBar: ProgressBar) {
        animateProgressTo(progressBar)
    }

    /**
     * ObjectAnimator drives the bar through setProgress, toward questionIndex * 100 over 500 ms,
     * decelerating; for example, index 3 targets 300.
     */
    private fun animateProgressTo(pb: ProgressBar) {
        val animation = ObjectAnimator.ofInt(pb, "progress", questionIndex * 100)
        animation.duration = 500
        animation.interpolator = DecelerateInterpolator()
        animation.start()
    }

    /**
     * async followed by an immediate await runs the build step sequentially before the upload. The
     * upload result is not checked, so the streak sync and the fragment notification happen even
     * if every send attempt failed.
     */
    fun onSubmit(context: Context) {
        coroutineScope.launch {
            val createDTOJob = async {
                createSurveyDTO(context)
            }
            val survey = createDTOJob.await()
            // Submit survey to server
            uploadSurveyToServer(context, survey)

            val appRepository = StreakRepositoryFactory().create(context)
            // The notification is sent only if the fragment implements SurveySubmitListener.
            appRepository.syncStreak(view.context(), false)

            // Notify the fragment that the survey was submitted.
            (view.fragment() as? SurveySubmitListener)?.onSurveySubmitted()
        }
    }

    /**
     * Reads the widgets and the model on Dispatchers.Default. userId falls back to 0L when there
     * is no current account or load returns null.
     */
    private suspend fun createSurveyDTO(context: Context): SuperhumanSurveyDTO {
        return withContext(Dispatchers.Default) {
            val appRepository = StreakRepositoryFactory().create(context)
            val surveyDTO = SuperhumanSurveyDTO()
            surveyDTO.surveyKey = "abandonment-2021-08"
            surveyDTO.deviceId = appRepository.getDeviceId(context)
            surveyDTO.sessionId = appRepository.getSessionId(context)
            val userAccount = UserAccountProvider.current()
            val userId = userAccount?.load(context)?.getUserId() ?: 0L
            surveyDTO.userId = userId
            val options = ArrayList<ResponseOptionDTO>()
            val texts = ArrayList<ResponseTextDTO>()
            // The negative keys carry model and platform metadata; keys from "0" upward carry the
            // answers.
            texts.add(ResponseTextDTO("-4", model.intakeValue.toString()))
            texts.add(ResponseTextDTO("-3", model.goal.toSurveyString()))
            texts.add(ResponseTextDTO("-2", "Android"))
            texts.add(ResponseTextDTO("-1", "9.41.0.4"))
            // Selected option indices and typed answers, keyed by question
            options.add(ResponseOptionDTO("0", listOf(getSelectedOptionIndexOther())))
            // Text "1" is included only when Other is checked, even if otherEdit holds text.
            if (isOtherOptionChecked()) {
                texts.add(ResponseTextDTO("1", view.otherEdit.text.toString()))
            }
            texts.add(ResponseTextDTO("2", view.answer2Edit.text.toString()))
            texts.add(ResponseTextDTO("3", view.answer3Edit.text.toString()))
            options.add(ResponseOptionDTO("4", listOf(getSelectedOptionIndex())))
            // The two follow-up texts are sent only when Yes is checked in radioGroup; otherwise
            // keys "5" and "6" are absent.
            if (isAnswerRadioChecked) {
                texts.add(ResponseTextDTO("5", view.answer51Edit.text.toString()))
                texts.add(ResponseTextDTO("6", view.answer52Edit.text.toString()))
            }
            surveyDTO.options = options
            surveyDTO.texts = texts
            surveyDTO
        }
    }

    private suspend fun uploadSurveyToServer(context: Context, surveyDTO: SuperhumanSurveyDTO) {
        withContext(Dispatchers.IO) {
            val throttleCount = 4
            // The range 1 until 4 gives at most three sendSurvey calls, with no pause between
            // them, stopping at the first success. If all three fail, the survey is dropped
            // without any signal to the caller.
            for (i in 1 until throttleCount) {
                val isSuccessful = CommunicationHelper.sendSurvey(context, surveyDTO)
                if (isSuccessful) {
                    break
                }
            }
        }
    }

    /**
     * bindPresenter runs first so that view callbacks reach this presenter;
     * scrollToRevealedQuestion then uses the questionIndex given to the constructor.
     */
    fun onStart() {
        view.bindPresenter(this)
        model.init()

        scrollToRevealedQuestion()

        loadHeaderImage()

        prePopulateEmail()
    }

    /**
     * Picasso loads the drawable resource asynchronously into the header image.
     */
    private fun loadHeaderImage() {
        Picasso.get().load(R.drawable.survey_header_image).into(view.headerImageView)
    }

    /**
     * Fills answer52Edit with the account email. It falls back to an empty string when there is no
     * account, the loaded account is null, or it has no email.
     */
    private fun prePopulateEmail() {
        coroutineScope.launch {
            val emailEdit = view.answer52Edit

            val account = UserAccountProvider.current()
            if (account == null) {
                emailEdit.setText("")
                return@launch
            }
            val userAccount = account.load(view.context())
            val email = userAccount?.getEmail() ?: ""
            emailEdit.setText(email)
        }
    }

    /**
     * The view attaches these watchers. Answers 2, 3 and Other re-evaluate whichever step
     * questionIndex currently points to.
     */
    fun onAnswer2TextChanged(): TextWatcher {
        return createTextWatcher {
            updateNextButtonForQuestion()
        }
    }

    fun onAnswer3TextChanged(): TextWatcher {
        return createTextWatcher {
            updateNextButtonForQuestion()
        }
    }

    /**
     * Changes to answers 5.1 and 5.2 trigger nothing, since they do not take part in any enable
     * rule.
     */
    fun onAnswer51TextChanged(): TextWatcher {
        return createTextWatcher {}
    }

    fun onAnswer52TextChanged(): TextWatcher {
        return createTextWatcher {}
    }

    fun onOtherAnswer1TextChanged(): TextWatcher {
        return createTextWatcher {
            updateNextButtonForQuestion()
        }
    }

    /**
     * Every scroll event re-evaluates the submit/next button swap and the toolbar title.
     */
    fun onScrolled() {
        updateBackButtonVisibility()
        updateTitleForScroll()
    }

    /**
     * Any index of 3 or more, including the finished step, uses the submit rules. For example, at
     * index 1, typing in answer 2 enables secondButton only if answer one is also valid.
     */
    private fun updateNextButtonForQuestion() {
        when (questionIndex) {
            0 -> updateFirstButtonState()
            1 -> updateSecondButtonState()
            2 -> updateThirdButtonState()
            else -> updateSubmitButtonState()
        }
    }

    private fun updateFirstButtonState() {
        // Enabled by a fixed option, or by Other with non-empty text.
        view.firstButton.isEnabled = isAnswerOneValid
    }

    /**
     * Each step's button also requires every earlier answer, so clearing an earlier answer
     * disables later buttons the next time they are evaluated.
     */
    private fun updateSecondButtonState() {
        view.secondButton.isEnabled =
            view.answer2Edit.text.toString().isNotEmpty() && isAnswerOneValid
    }

    private fun updateThirdButtonState() {
        view.thirdButton.isEnabled = view.answer3Edit.text.toString().isNotEmpty()
                && isAnswerOneValid
                && isAnswerTwoFilled
    }

    /**
     * nextButton and submitButton share one enabled state, so whichever one
     * updateBackButtonVisibility shows behaves the same. Answer 4 needs either Yes or No, while
     * the follow-up texts are optional.
     */
    fun updateSubmitButtonState() {
        val isEnabled = isAnswerOneValid && isAnswerTwoFilled && isAnswerThreeFilled && isAnswerFourChosen
        view.nextButton.isEnabled = isEnabled
        view.submitButton.isEnabled = isEnabled
    }

    /**
     * The animation sets scrollY over 500 ms. Every call in this class passes null, so no keyboard
     * is hidden at the end.
     */
    private fun animateScrollTo(destination: Int, text: AppCompatEditText?) {
        val animation = ObjectAnimator.ofInt(view.scrollView, "scrollY", destination)
        animation.duration = 500
        animation.addListener(KeyboardHidingAnimatorListener(text))
        animation.start()
    }

    /**
     * Wraps the lambda so that it receives the new text on every change.
     */
    private fun createTextWatcher(onChanged: (CharSequence?) -> Unit): TextWatcher {
        return TextChangedWatcher(onChanged)
    }

    /**
     * Recomputes the current step's button state, then makes question1Group visible.
     */
    fun hideAnswerFields() {
        updateNextButtonForQuestion()
        view.question1Group.setVisible(true)
    }

    fun showAnswerFields() {
        view.question2Group.setVisible(true)
        view.answer51Edit.setVisible(true)
        view.answer52Edit.setVisible(true)
        view.question4Group.setVisible(true)
    }

    /**
     * Only onTextChanged forwards to the callback, with the updated text; the before and after
     * callbacks do nothing.
     */
    private class TextChangedWatcher(
        private val onTextChanged: (CharSequence?) -> Unit,
    ) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Hides the keyboard for the given field once the scroll animation ends, and does nothing when
     * the field is null. A cancelled Animator still reaches onAnimationEnd after
     * onAnimationCancel, so the keyboard is hidden in that case too.
     */
    private class KeyboardHidingAnimatorListener(private val text: AppCompatEditText?) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            if (text != null) {
                UIUtils.hideKeyboard(text)
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
