/*
 * Runs a two-question survey followed by a finished section, all inside one scroll view, with the
 * current step held in the view model's selectedSubstitution as 0, 1 or 2. Picking an option
 * advances the step after a short delay. Each advance reveals the next block, animates the
 * progress bar, and hands the scroll view a new limit taken from the matching
 * FoodSubstitutionQuestion constant. A scroll listener keeps the action bar title and the submit
 * button in step with the scroll position. Submitting builds a DTO from the radio groups and
 * free-text fields, starts a background task and closes the screen.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

import databinding.FoodSubstitutionSurveyBinding

import com.selrobex.android.cores.core_network.dto.ResponseOptionDTO
import com.selrobex.android.cores.core_network.dto.ResponseTextDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.task.SubmitSuperhumanSurveyTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.viewmodel.FoodSubstitutionSurveyViewModel

import app.factories.WidgetComponentProvider

import kotlinx.coroutines.launch

/**
 * The step counter lives in the view model, so a recreated view is rebuilt from it by
 * scrollToCurrentQuestion. Every delayed callback checks _binding first because the binding is
 * cleared in onDestroyView.
 */
class FoodSubstitutionSurvey : AbstractFragment(FeatureNavigator.foodSubstitutionSurvey()),
    WorkerTask.TaskCallbacks {
    private var titleView: TextView? = null

    /**
     * Kept so onDestroyView can remove the same listener instance that setupClickListeners
     * registered.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    private var _binding: FoodSubstitutionSurveyBinding? = null
    /**
     * Throws IllegalStateException when read after onDestroyView or before onCreateView, which is
     * why posted callbacks test _binding instead.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Has an empty body, so the result delivered through onTaskFinished has no effect on the
     * screen.
     */
    suspend fun handleResult(result: Boolean?) {}

    override fun setupViews() {
        super.setupViews()
        // Scroll limits and padding depend on measured child positions, so they are applied from a
        // layout pass rather than here.
        binding.questionsScrollview.viewTreeObserver.addOnGlobalLayoutListener(
            ScrollLimitLayoutListener(
                binding.questionsScrollview,
                this
            )
        )
        // The image load, listener wiring and state restore run in this order inside one
        // coroutine, so the click listeners exist before the restored step reveals the later
        // blocks.
        launch {
            loadUserImage()
            setupClickListeners()
            scrollToCurrentQuestion()
        }
    }

    override fun refreshPage() {
    }

    /**
     * Acts only on the first layout in which the scroll view has a non-zero width and height, then
     * unregisters itself so the work runs once. It looks up the title view, applies the current
     * question's scroll limit and stretches the bottom spacer.
     */
    private class ScrollLimitLayoutListener(
        private val view: View,
        private val survey: FoodSubstitutionSurvey,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                survey.findTitleView()
                survey.binding.questionsScrollview.setScrollYLimit(survey.currentQuestion.getScrollLimit(survey))
                survey.adjustBottomPadding()
            }
        }
    }

    private fun findTitleView() {
        titleView = getAppCompatActivity()?.findViewById(ViewIds.actionBarTitle)
    }

    override fun hasActionBarTitle(): Boolean = true

    override fun getActionBarLayoutType() = ActionBarLayoutType.SuperhumanSurvey

    override fun getViewModelClass(): Class<*> = FoodSubstitutionSurveyViewModel::class.java

    override fun getScreenTitle(): String = currentQuestion.getTitle(requireContext())

    val surveyViewModel: FoodSubstitutionSurveyViewModel
        get() = (getViewModel() as FoodSubstitutionSurveyViewModel)

    /**
     * Rebuilds the screen for a step that was already reached. At step 1 the second question is
     * shown, and at step 2 the finished section is shown as well. The jump to that block waits 300
     * ms so the newly visible views have been laid out and their bottom values are real.
     */
    private fun scrollToCurrentQuestion() {
        fun positionQuestionAtScrollTop(question: View, delay: Long) {
            binding.questionsScrollview.postDelayed({ binding.questionsScrollview.scrollTo(0, question.bottom) }, delay)
        }

        when (surveyViewModel.selectedSubstitution) {
            0 -> {}
            1 -> {
                showFirstStep()
                positionQuestionAtScrollTop(binding.firstRadioGroup, 300)
            }

            2 -> {
                showFirstStep()
                showSecondStep()
                positionQuestionAtScrollTop(binding.secondOtherText, 300)
            }
        }
        // Button states are refreshed after the same 300 ms delay because
        // updateScrollButtonVisibility reads on-screen rectangles.
        binding.questionsScrollview.postDelayed({
            updateScrollButtonVisibility()
            updateButtons()
        }, 300)
    }

    /**
     * The scroll limit here is the largest scrollY the content allows, which is content bottom
     * minus viewport height. Example: content bottom 2000 and viewport height 800 give 1200. If
     * secondOtherText.bottom is 1500, the spacer is set to 300 px so that scrolling to that bottom
     * is possible. When the bottom is already 1200 or less, the spacer is left alone.
     */
    private fun adjustBottomPadding() {
        val frameHeight = binding.questionsContent.bottom
        val availableSpace = binding.questionsScrollview.height
        val scrollLimit = frameHeight - availableSpace
        if (binding.secondOtherText.bottom > scrollLimit) {
            // Stretch the bottom spacer so the content below the second question can be scrolled into view.
            val layoutParams = binding.bottomSpacer.layoutParams
            layoutParams.height = binding.secondOtherText.bottom - scrollLimit
            binding.bottomSpacer.layoutParams = layoutParams
        }
    }

    private fun tintProgressBar() {
        binding.pb.progressDrawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ContextCompat.getColor(requireContext(), AppColors.progressTint),
            BlendModeCompat.SRC_IN
        )
    }

    /**
     * Chooses the title from scroll position bands, each ending at a radio group's bottom minus
     * its answer field's height. Later titles are applied only once the step has been reached. In
     * a band whose step has not yet been reached, the title stays as it was.
     */
    private fun updateTitleForScroll() {
        val scrollY: Int = binding.questionsScrollview.scrollY

        val context = requireContext()
        if (scrollY < binding.firstRadioGroup.bottom - binding.firstAnswerEt.height) {
            titleView?.text = FoodSubstitutionQuestion.FIRST.getTitle(context)
        } else if (scrollY < binding.secondRadioGroup.bottom - binding.secondAnswerEt.height) {
            if (surveyViewModel.selectedSubstitution > 0) {
                titleView?.text = FoodSubstitutionQuestion.SECOND.getTitle(context)
            }
        } else {
            if (surveyViewModel.selectedSubstitution > 1) {
                titleView?.text = FoodSubstitutionQuestion.FINISHED.getTitle(context)

            }
        }
    }

    /**
     * Each constant supplies its own scroll limit and title for one step. FIRST and SECOND build
     * their title from their number and from values().size - 1, which is 2, while FINISHED
     * overrides the title with its own string. Every constant overrides getScrollLimit, so the
     * default of -1 is not returned by any of them.
     */
    enum class FoodSubstitutionQuestion {
        FIRST {
            override fun getScrollLimit(fragment: FoodSubstitutionSurvey) = with(fragment) {
                // Returns 0 while the free-text field is hidden, and the field's top once "other"
                // has revealed it.
                if (binding.firstOtherText.isVisible()) binding.firstOtherText.top else 0
            }

            override fun getQuestionNumber(): Int = 1
        },
        SECOND {
            override fun getScrollLimit(fragment: FoodSubstitutionSurvey) = with(fragment) {
                binding.secondOtherText.top
            }

            override fun getQuestionNumber(): Int = 2
        },
        FINISHED {
            override fun getTitle(context: Context): String {
                return context.getString(StringResources.surveyFinishedTitle)
            }

            // Int.MAX_VALUE is passed once the survey is finished, so the scroll view receives no
            // finite bound.
            override fun getScrollLimit(fragment: FoodSubstitutionSurvey) = Int.MAX_VALUE
        };

        open fun getTitle(context: Context): String {
            return context.getString(
                StringResources.surveyQuestionTitle,
                getQuestionNumber().toString(),
                (values().size - 1).toString()
            )
        }

        fun View.isVisible(): Boolean {
            return visibility == View.VISIBLE
        }

        open fun getQuestionNumber(): Int = 0

        open fun getScrollLimit(fragment: FoodSubstitutionSurvey): Int = -1
    }

    /**
     * Any value other than 0 or 1 maps to FINISHED.
     */
    private val currentQuestion: FoodSubstitutionQuestion
        get() = when (surveyViewModel.selectedSubstitution) {
            0 -> FoodSubstitutionQuestion.FIRST
            1 -> FoodSubstitutionQuestion.SECOND
            else -> FoodSubstitutionQuestion.FINISHED
        }

    /**
     * Only runs at step 2. getLocalVisibleRect overwrites the rect and returns true when any part
     * of the view is visible. The button is hidden only when neither the submit section nor the
     * finished section shows, and it is left unchanged when only the finished section is visible.
     */
    private fun updateScrollButtonVisibility() {
        if (surveyViewModel.selectedSubstitution != 2) {
            return
        }
        val scrollBounds = Rect()
        binding.questionsScrollview.getHitRect(scrollBounds)
        if (binding.submitSection.getLocalVisibleRect(scrollBounds)) {
            binding.submitButton.visibility = View.VISIBLE
        } else {
            if (!binding.finishedSection.getLocalVisibleRect(scrollBounds)) {
                binding.submitButton.visibility = View.INVISIBLE
            }
        }
    }

    private fun updateFirstNextEnabled() {
        binding.firstNext.isEnabled = (binding.firstAnswerEt.text?.isNotEmpty() == true)
    }

    private fun updateSecondNextEnabled() {
        binding.secondNext.isEnabled = (binding.secondAnswerEt.text?.isNotEmpty() == true)
    }

    /**
     * Syncs each "other" free-text field and its Next button with the radio state. Next is shown
     * only while its own question is the current step, and it is then enabled only when the answer
     * is non-empty. A null text counts as empty through the == true comparison.
     */
    private fun updateButtons() {
        if (binding.firstOtherOption.isChecked) {
            binding.firstOtherText.visibility = View.VISIBLE
            if (surveyViewModel.selectedSubstitution == 0) {
                binding.firstNext.showView()
            } else {
                binding.firstNext.hideView()
            }
        } else {
            binding.firstOtherText.visibility = View.GONE
            binding.firstNext.hideView()
        }
        if (binding.secondOtherOption.isChecked) {
            binding.secondOtherText.visibility = View.VISIBLE
            if (surveyViewModel.selectedSubstitution == 1) {
                binding.secondNext.showView()
            } else {
                binding.secondNext.hideView()
            }
        } else {
            binding.secondOtherText.visibility = View.GONE
            binding.secondNext.hideView()
        }
        updateFirstNextEnabled()
        updateSecondNextEnabled()
    }

    fun View.showView() {
        visibility = View.VISIBLE
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden button still takes up layout space and the
     * positions used for scroll targets do not shift.
     */
    fun View.hideView() {
        visibility = View.INVISIBLE
    }

    /**
     * A new watcher is created on each call; only onTextChanged is forwarded to the listener.
     */
    fun EditText.addAnswerWatcher(listener: (CharSequence) -> Unit) {
        addTextChangedListener(TextWatcherFactory().createWatcher(listener))
    }

    /**
     * Delays by 500 ms and checks both that the view still exists and that the step is still 0.
     * Repeated taps inside the delay therefore advance only once. The step is incremented before
     * animateProgress because the progress target is computed from it.
     */
    private fun advanceFromFirst() {
        binding.questionsScrollview.postDelayed({
            if (_binding != null && surveyViewModel.selectedSubstitution == 0) {
                showFirstStep()
                scrollToFirstNext()
                surveyViewModel.selectedSubstitution++
                animateProgress(binding.pb)
                binding.questionsScrollview.setScrollYLimit(FoodSubstitutionQuestion.SECOND.getScrollLimit(this))
            }

        }, 500)
    }

    private fun advanceFromSecond() {
        // The keyboard is dismissed immediately, before the delay, for whichever view currently
        // holds focus in the activity.
        UIUtils.hideKeyboard(requireActivity().currentFocus)
        binding.questionsScrollview.postDelayed({
            if (_binding != null && surveyViewModel.selectedSubstitution == 1) {
                showSecondStep()
                animateScrollTo(binding.secondOtherText.bottom)
                surveyViewModel.selectedSubstitution++
                animateProgress(binding.pb)
                binding.questionsScrollview.setScrollYLimit(FoodSubstitutionQuestion.FINISHED.getScrollLimit(this))
            }
        }, 500)
    }

    private fun showFirstOther() {
        binding.firstOtherText.visibility = View.VISIBLE
        if (surveyViewModel.selectedSubstitution == 0) {
            binding.firstNext.visibility = View.VISIBLE
        }
    }

    private fun showSecondOther() {
        binding.secondOtherText.visibility = View.VISIBLE
        if (surveyViewModel.selectedSubstitution == 1) {
            binding.secondNext.visibility = View.VISIBLE
        }
    }

    /**
     * Reveals the second question's header and radio group and retires the first Next button. The
     * button is made invisible but keeps its enabled state synced to the first answer.
     */
    private fun showFirstStep() {
        binding.secondQuestionHeader.visibility = View.VISIBLE
        binding.firstNext.visibility = View.INVISIBLE
        binding.firstNext.isEnabled = binding.firstAnswerEt.text?.isNotEmpty() == true
        binding.secondRadioGroup.visibility = View.VISIBLE
    }

    /**
     * Reveals the finished block, the submit button and the user image, and applies the progress
     * tint once the last step is reached.
     */
    private fun showSecondStep() {
        binding.secondNext.visibility = View.INVISIBLE
        binding.submitButton.visibility = View.VISIBLE
        binding.userImageLayout.userImage.visibility = View.VISIBLE
        binding.finishedSection.visibility = View.VISIBLE
        tintProgressBar()
    }

    private fun scrollToFirstAnswer() {
        // Places the scroll so that one option height of space stays above the free-text field.
        // Example: a top of 900 and an option height of 120 give 780.
        val destination = binding.firstOtherText.top - binding.firstOtherOption.height
        animateScrollTo(destination)
    }

    /**
     * Uses the free-text field's bottom when "other" was chosen, and otherwise the first radio
     * group's bottom.
     */
    private fun scrollToFirstNext() {
        val destination =
            if (binding.firstOtherText.visibility == View.VISIBLE) binding.firstOtherText.bottom else binding.firstRadioGroup.bottom
        animateScrollTo(destination)
    }

    private fun scrollToSecondAnswer() {
        val destination = binding.secondOtherText.top - binding.secondOtherOption.height
        animateScrollTo(destination)
    }

    /**
     * Animates the scroll view's scrollY property to the target over 500 ms. When nextFocus is
     * given, the keyboard is shown for that field at the end.
     */
    private fun animateScrollTo(coordinateY: Int, nextFocus: AppCompatEditText? = null) {
        val animator =
            ObjectAnimator.ofInt(binding.questionsScrollview, "scrollY", coordinateY).setDuration(500)
        animator.addListener(FocusAfterAnimationListener(nextFocus))
        animator.start()
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so the keyboard is shown even when the
     * scroll animation is cut short.
     */
    private class FocusAfterAnimationListener(private val nextFocus: AppCompatEditText?) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            nextFocus?.let { UIUtils.showKeyboard(it) }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Animates to step × 100, for example 100 after the first advance and 200 after the second,
     * with a 500 ms decelerating curve.
     */
    private fun animateProgress(progressBar: ProgressBar) {
        val animator = ObjectAnimator.ofInt(
            progressBar, "progress",
            surveyViewModel.selectedSubstitution * 100
        )
        animator.duration = 500
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    private fun setupClickListeners() = with(binding) {
        firstOption1.setOnClickListener {
            advanceFromFirst()
            updateButtons()
        }
        firstOption2.setOnClickListener {
            advanceFromFirst()
            updateButtons()
        }
        firstOption3.setOnClickListener {
            advanceFromFirst()
            updateButtons()
        }
        // Showing the free-text field changes the layout, so the 300 ms delay lets it measure
        // first. Only then does FIRST's scroll limit return the field's top instead of 0, and the
        // scroll target become accurate.
        firstOtherOption.setOnClickListener {
            showFirstOther()
            binding.questionsScrollview.postDelayed({
                if (_binding == null) return@postDelayed
                binding.questionsScrollview.setScrollYLimit(currentQuestion.getScrollLimit(this@FoodSubstitutionSurvey))
                animateScrollTo(binding.firstOtherText.top - binding.firstOtherOption.height, nextFocus = firstAnswerEt)
            }, 300)
        }
        // The Next button advances without calling updateButtons. The delayed advance already
        // hides this button through showFirstStep.
        firstNext.setOnClickListener {
            advanceFromFirst()
        }
        secondOption1.setOnClickListener {
            advanceFromSecond()
            updateButtons()
        }
        secondOption2.setOnClickListener {
            advanceFromSecond()
            updateButtons()
        }
        secondOption3.setOnClickListener {
            advanceFromSecond()
            updateButtons()
        }
        secondOtherOption.setOnClickListener {
            showSecondOther()
            binding.questionsScrollview.postDelayed({
                if (_binding == null) return@postDelayed
                binding.questionsScrollview.setScrollYLimit(currentQuestion.getScrollLimit(this@FoodSubstitutionSurvey))
                animateScrollTo(binding.secondOtherText.top - binding.secondOtherOption.height, nextFocus = secondAnswerEt)
            }, 300)
        }
        secondNext.setOnClickListener {
            advanceFromSecond()
        }
        firstAnswerEt.addAnswerWatcher { updateFirstNextEnabled() }
        secondAnswerEt.addAnswerWatcher { updateSecondNextEnabled() }
        // A single scroll observer drives both the submit-button visibility and the title banding.
        val listener = ViewTreeObserver.OnScrollChangedListener {
            updateScrollButtonVisibility()
            updateTitleForScroll()
        }
        scrollChangedListener = listener
        questionsScrollview.viewTreeObserver.addOnScrollChangedListener(listener)
        submitButton.setOnClickListener {
            submitSurvey()
        }
        // Returning false lets the EditText still handle the touch, so it takes focus and places
        // the cursor as usual. The limit is reapplied only while the first question is current.
        firstAnswerEt.setOnTouchListener { v, event ->
            if (MotionEvent.ACTION_UP == event.action) {
                scrollToFirstAnswer()
                if(surveyViewModel.selectedSubstitution == 0) {
                    binding.questionsScrollview.setScrollYLimit(currentQuestion.getScrollLimit(this@FoodSubstitutionSurvey))
                }
            }

            false
        }
        secondAnswerEt.setOnTouchListener { v, event ->
            if (MotionEvent.ACTION_UP == event.action) {
                scrollToSecondAnswer()
            }
            false
        }
    }

    /**
     * The screen is closed right after the task starts, without waiting for its outcome.
     */
    private fun submitSurvey() {
        val surveyDto = buildSurveyDto()
        SubmitSuperhumanSurveyTask(
            null,
            null,
            surveyDto,
            requireContext().applicationContext
        ).executeDefault()
        closeScreen()
    }

    /**
     * Choice answers go under keys "0" and "2", and free-text answers under "1" and "3". A text
     * entry is always added, with null when "other" was not checked.
     */
    private fun buildSurveyDto(): SuperhumanSurveyDTO {
        val surveyDto = SuperhumanSurveyDTO()
        surveyDto.identifier = "food-substitutions-2019-11"
        val optionResponses = java.util.ArrayList<ResponseOptionDTO>()
        val textResponses = java.util.ArrayList<ResponseTextDTO>()

        // Returns the checked button's position among all children of the group. When nothing is
        // checked, checkedRadioButtonId is View.NO_ID, findViewById returns null, and indexOfChild
        // gives -1.
        fun getSelectedOptionIndex(rg: RadioGroup): Int {
            return rg.indexOfChild(rg.findViewById(rg.checkedRadioButtonId))
        }

        optionResponses.add(
            ResponseOptionDTO(
                "0",
                listOf(getSelectedOptionIndex(binding.firstRadioGroup))
            )
        )
        optionResponses.add(
            ResponseOptionDTO(
                "2",
                listOf(getSelectedOptionIndex(binding.secondRadioGroup)
                ))
        )
        if (binding.firstOtherOption.isChecked) {
            textResponses.add(
                ResponseTextDTO(
                    "1",
                    binding.firstAnswerEt.text.toString()
                )
            )
        } else {
            textResponses.add(
                ResponseTextDTO(
                    "1",
                    null
                )
            )
        }
        if (binding.secondOtherOption.isChecked) {
            textResponses.add(
                ResponseTextDTO(
                    "3",
                    binding.secondAnswerEt.text.toString()
                )
            )
        } else {
            textResponses.add(
                ResponseTextDTO(
                    "3",
                    null
                )
            )
        }
        surveyDto.responsesOptions = optionResponses
        surveyDto.responsesText = textResponses
        return surveyDto
    }

    override fun onPreExecute() {}

    override fun onPostExecute() {}

    /**
     * The cast throws ClassCastException if the task delivers a non-null value that is not a
     * Boolean.
     */
    override suspend fun onTaskFinished(data: Any?) = handleResult(data as Boolean?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FoodSubstitutionSurveyBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * An empty or null URL falls back to a placeholder color resource. Otherwise the image view is
     * first cleared to transparent and reset, then pointed at the remote URI with no local URI and
     * a sampling size of 160 before loading starts.
     */
    private suspend fun loadUserImage() {
        val context = requireContext()
        val dataStore = WidgetComponentProvider().getUtilityHelper(context)
        val url = dataStore.getCurrentUserImageUrl(context)
        if (!TextUtils.isEmpty(url)) {
            binding.userImageLayout.userImage.setImageResource(android.R.color.transparent)
            binding.userImageLayout.userImage.setImgLoaded(false)
            binding.userImageLayout.userImage.samplingSize = 160
            binding.userImageLayout.userImage.setRemoteURI(url)
            binding.userImageLayout.userImage.setLocalURI(null)
            binding.userImageLayout.userImage.startLoad(context)
        } else {
            binding.userImageLayout.userImage.setImageResource(ColorIds.userImagePlaceholder)
        }
    }

    override fun onDestroyView() {
        // The view has already left the window here, so the listener is taken off the window's
        // observer, which it joined when the view was attached.
        scrollChangedListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollChangedListener = null
        // _binding is cleared after super so that posted callbacks and the binding getter can
        // detect the destroyed view.
        super.onDestroyView()
        _binding = null
    }

    /**
     * Adapts a plain lambda to TextWatcher. Only onTextChanged reaches the lambda, and the before
     * and after callbacks are ignored.
     */
    class TextWatcherFactory {
        fun createWatcher(onTextChanged: (CharSequence) -> Unit): TextWatcher =
            CallbackTextWatcher(onTextChanged)

        private class CallbackTextWatcher(
            private val listener: (CharSequence) -> Unit,
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }
}
