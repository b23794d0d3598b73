/*
 * Runs a two-step guest survey screen: one multiple-choice question with an optional free-text
 * "other" answer, then a finished state that shows the user's image and the submit buttons. The
 * view model's selectedOption is the shared step counter: it is 0 while answering and above 0
 * afterwards. getCurrentQuestion maps that counter to a FoodSubstitutionQuestion, which supplies
 * the action bar title and the scroll view's scroll limit. setupViews registers a one-shot layout
 * listener, then loads the image and wires the click, text, touch and scroll listeners. Choosing
 * an answer advances the step after a delay, and either submit button builds the DTO, starts the
 * upload task and finishes the activity.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.selrobex.android.cores.core_network.dto.ResponseOptionDTO
import com.selrobex.android.cores.core_network.dto.ResponseTextDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.task.SubmitSuperhumanSurveyTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.CustomScrollView
import com.selrobex.android.viewmodel.GuestUserSurveyFragmentViewModel
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.drawable as DrawableResources
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.string as ResString
import databinding.GuestUserSurveyBinding

class GuestUserSurveyFragment : AbstractFragment(FragmentInfo.guestUserSurvey()), WorkerTask.TaskCallbacks {

    fun getSurveyViewModel(): GuestUserSurveyFragmentViewModel {
        return getViewModel() as GuestUserSurveyFragmentViewModel
    }

    private var isSurveyLoaded: Boolean = false
    /**
     * Action bar title view, looked up in the activity after the first layout pass. It stays null
     * until then, so title updates made earlier are silently dropped.
     */
    private var titleView: TextView? = null

    /**
     * Non-null only between onCreateView and onDestroyView. Every access is null-safe because
     * delayed posts and animation callbacks can run after the view is destroyed.
     */
    private var binding: GuestUserSurveyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = GuestUserSurveyBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPreExecute() {
    }

    override suspend fun onTaskFinished(value: Any?) {
        // The task result is cast to a nullable Boolean, so any other result type throws here.
        onSurveyResult(value as Boolean?)
    }

    override fun getActionBarTitle(): String {
        // The title follows the current step, so it changes once selectedOption is incremented.
        return getCurrentQuestion().getTitle(requireContext())
    }

    /**
     * The layout listener is registered before the coroutine starts, so the scroll limit and title
     * view are set on the first layout pass whatever the coroutine has reached.
     */
    override fun setupViews() {
        super.setupViews()
        addScrollLayoutListener()

        launch {
            loadUserImage()
            setListeners()
            scheduleScrollCheck()
            updateContinueEnabled()
        }
    }

    /**
     * Each step of the survey. getCurrentQuestion picks FIRST for selectedOption 0 and FINISHED
     * for any other value.
     */
    enum class FoodSubstitutionQuestion {
        FIRST {
            override fun getQuestionNumber(): Int = 1

            // Limits scrolling to the top of the comment area while that area is visible. When it
            // is not visible, the limit is 0, which pins the view at the top.
            override fun getScrollLimit(fragment: GuestUserSurveyFragment): Int {
                return fragment.binding?.commentContainer?.takeIf { it.isVisible() }?.top ?: 0
            }
        },
        FINISHED {
            override fun getTitle(context: Context): String =
                context.getString(ResString.survey_finished_title)

            // Int.MAX_VALUE leaves scrolling unrestricted once the question is answered.
            override fun getScrollLimit(fragment: GuestUserSurveyFragment): Int = Int.MAX_VALUE
        };

        open fun getQuestionNumber(): Int = 0

        /**
         * The total is values().size - 1, which leaves FINISHED out of the count: with two
         * constants FIRST is formatted with "1" and "1". FINISHED overrides this method, so its
         * default number 0 never reaches the string.
         */
        open fun getTitle(context: Context): String {
            return context.getString(
                ResString.survey_question_title,
                getQuestionNumber().toString(),
                (values().size - 1).toString()
            )
        }

        open fun getScrollLimit(fragment: GuestUserSurveyFragment): Int = -1

        fun View.isVisible(): Boolean = visibility == View.VISIBLE
    }

    /**
     * Listener for the scroll animations. After the scroll ends it focuses the given input and
     * sends it a synthetic tap so the field reacts as if touched, and it does nothing when the
     * input is null.
     */
    private class ShowKeyboardOnAnimationEnd(
        private val inputView: AppCompatEditText?,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) {
            inputView?.apply {
                requestFocus()
                dispatchTouchEvent(
                    MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0f,
                        0f,
                        0
                    )
                )
                // The up event is stamped 10 ms after the down so the pair reads as a tap. This
                // ACTION_UP also reaches the comment field's touch listener, which starts one more
                // scroll to the same offset with a null input, so the chain stops there.
                dispatchTouchEvent(
                    MotionEvent.obtain(
                        SystemClock.uptimeMillis() + 10,
                        SystemClock.uptimeMillis() + 10,
                        MotionEvent.ACTION_UP,
                        0f,
                        0f,
                        0
                    )
                )
            }
        }

        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
    }

    /**
     * Runs once after the first layout, when view positions are known. It sets the scroll limit,
     * finds the action bar title view and sizes the bottom spacer.
     */
    private class ScrollLimitLayoutListener(
        private val scrollView: CustomScrollView,
        private val fragment: GuestUserSurveyFragment,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing itself first keeps this from running again on every later layout pass.
            scrollView.viewTreeObserver?.removeOnGlobalLayoutListener(this)

            scrollView.setScrollYLimit(
                fragment.getCurrentQuestion().getScrollLimit(fragment)
            )
            fragment.findTitleView()
            fragment.adjustBottomPadding()
        }
    }

    class TextWatcherFactory {
        fun createTextWatcher(onTextChanged: (CharSequence?) -> Unit): TextWatcher {
            return TextChangeWatcher(onTextChanged)
        }
    }

    /**
     * Forwards only afterTextChanged, so the callback sees the full text after each edit.
     */
    private class TextChangeWatcher(private val onTextChanged: (CharSequence?) -> Unit) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            onTextChanged(s)
        }
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.SuperhumanSurvey
    }

    private fun findTitleView() {
        titleView = getAppCompatActivity()?.findViewById(IdResources.action_bar_title)
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun hideView(view: View) {
        // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the comment
        // area, so positions below it don't shift.
        view.visibility = View.INVISIBLE
    }

    private fun setListeners() {
        // The four fixed answers share the same handler. It refreshes the submit buttons,
        // schedules the advance to the finished step, and hides the comment area if "other" is no
        // longer checked.
        binding?.optionOne?.setOnClickListener {
            updateContinueEnabled()
            scheduleAdvance()
            updateSubmitState()
        }
        binding?.optionTwo?.setOnClickListener {
            updateContinueEnabled()
            scheduleAdvance()
            updateSubmitState()
        }
        binding?.optionThree?.setOnClickListener {
            updateContinueEnabled()
            scheduleAdvance()
            updateSubmitState()
        }
        binding?.optionFour?.setOnClickListener {
            updateContinueEnabled()
            scheduleAdvance()
            updateSubmitState()
        }

        // The 300 ms delay lets the newly visible comment area be laid out before its top is read
        // for the scroll limit and the scroll target.
        binding?.otherOption?.setOnClickListener {
            updateContinueEnabled()
            showSecondStep()
            binding?.scrollView?.postDelayed({
                binding?.scrollView?.setScrollYLimit(getCurrentQuestion().getScrollLimit(this))
                scrollToCurrentField()
            }, 300)
        }

        binding?.commentInput?.let {
            addTextWatcher(it) {
                updateNextEnabled()
                updateContinueEnabled()
            }
        }

        binding?.nextButton?.setOnClickListener { scheduleAdvance() }

        binding?.scrollView?.viewTreeObserver?.addOnScrollChangedListener {
            updateViewsVisibility()
            updateTitleForScroll()
        }

        binding?.submitButton?.setOnClickListener { submitSurvey() }
        binding?.floatingSubmitButton?.setOnClickListener { submitSurvey() }

        // Returning false lets the field still handle the touch itself, for focus and cursor
        // placement. The scroll limit is reapplied only while the first question is open.
        binding?.commentInput?.setOnTouchListener { _, event ->
            if (MotionEvent.ACTION_UP == event.action) {
                scrollToOtherOption()
                if (getSurveyViewModel().selectedOption == 0) {
                    binding?.scrollView?.setScrollYLimit(getCurrentQuestion().getScrollLimit(this))
                }
            }
            false
        }
    }

    private fun updateNextEnabled() {
        // Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0. For example,
        // an empty field gives 0 > 0, which is false.
        binding?.nextButton?.isEnabled = binding?.commentInput?.text?.length ?: 0 > 0
    }

    override fun refreshPage() {
    }

    override fun onPostExecute() {
    }

    /**
     * The two submit buttons are disabled only when "other" is checked and the comment is blank
     * after trimming, so "  " disables them. With any fixed answer checked, they stay enabled.
     */
    fun updateContinueEnabled() {
        if (binding?.otherOption?.isChecked == true) {
            val text = binding?.commentInput?.text
            if (text.toString().trim().isEmpty()) {
                binding?.submitButton?.isEnabled = false
                binding?.floatingSubmitButton?.isEnabled = false
                return
            }
        }
        binding?.submitButton?.isEnabled = true
        binding?.floatingSubmitButton?.isEnabled = true
    }

    private fun updateSubmitState() {
        if (binding?.otherOption?.isChecked == true) {
            binding?.commentContainer?.visibility = View.VISIBLE
            binding?.nextButton?.let { if (getSurveyViewModel().selectedOption == 0) showView(it) else hideView(it) }
        } else {
            // GONE removes the comment area from the layout, which also makes FIRST's scroll limit
            // fall to 0.
            binding?.commentContainer?.visibility = View.GONE
            binding?.nextButton?.let { hideView(it) }
        }
        updateNextEnabled()
    }

    /**
     * The 500 ms delay lets the selection show before the screen moves on. Only the first call
     * advances, because the check fails once selectedOption has been incremented, so repeated
     * clicks don't push the step past 1.
     */
    private fun scheduleAdvance() {
        binding?.scrollView?.postDelayed({
            if (getSurveyViewModel().selectedOption == 0) {
                showImageSection()
                showFinishedTitle()
                binding?.nextButton?.visibility = View.INVISIBLE
                getSurveyViewModel().selectedOption++
                binding?.scrollView?.setScrollYLimit(getCurrentQuestion().getScrollLimit(this))
                binding?.progressBar?.let { animateProgress(it) }
            }
        }, 500)
    }

    private fun showSecondStep() {
        binding?.commentContainer?.visibility = View.VISIBLE
        if (getSurveyViewModel().selectedOption == 0) {
            binding?.nextButton?.visibility = View.VISIBLE
        }
    }

    private fun showImageSection() {
        binding?.let {
            run {
                it.submitButton.visibility = View.VISIBLE
                it.userImageLayout.imageContainer.visibility = View.VISIBLE
                it.finishedSection.visibility = View.VISIBLE
            }
        }
        tintProgressBar()
    }

    // Scrolls so that the "other" option sits at the top and focuses the comment field.
    private fun scrollToCurrentField() {
        // The target is the comment area's top minus the height of the "other" option. Passing the
        // input makes the animation listener focus it and tap it when the scroll ends.
        animateScrollTo(
            (binding?.commentContainer?.top ?: 0) - (binding?.otherOption?.height ?: 0),
            binding?.commentInput
        )
    }

    private fun scrollToOtherOption() {
        animateScrollTo(
            (binding?.commentContainer?.top ?: 0) - (binding?.otherOption?.height ?: 0),
            null
        )
    }

    /**
     * This is called before selectedOption is incremented, so the scroll target depends only on
     * whether the comment area is visible.
     */
    private fun showFinishedTitle() {
        val view =
            when {
                binding?.commentContainer?.visibility == View.VISIBLE -> binding?.commentContainer
                else -> binding?.optionsGroup
            }
        animateScrollTo(
            view?.let { it.bottom } ?: 0,
            null
        )
        titleView?.text = FoodSubstitutionQuestion.FINISHED.getTitle(requireContext())
    }

    private fun animateScrollTo(toY: Int, inputView: AppCompatEditText?) {
        binding?.scrollView ?: return

        // Animates the scroll view's scrollY property from its current value to toY over 500 ms.
        val anim = ObjectAnimator.ofInt(binding?.scrollView, "scrollY", toY)
        anim.setDuration(500).addListener(ShowKeyboardOnAnimationEnd(inputView))
        anim.start()
    }

    private fun startProgressAnimation(progressBar: ProgressBar) {
        // The target is the step times 100, so after the first advance the bar animates to 100.
        val animation = ObjectAnimator.ofInt(
            progressBar,
            "progress",
            getSurveyViewModel().selectedOption * 100
        )
        animation.duration = 500
        animation.interpolator = DecelerateInterpolator()
        animation.start()
    }

    private fun animateProgress(progressBar: ProgressBar) {
        startProgressAnimation(progressBar)
    }

    suspend fun onSurveyResult(value: Boolean?) {
    }

    private fun addScrollLayoutListener() {
        binding?.scrollView?.let { scrollView ->
            scrollView.viewTreeObserver?.addOnGlobalLayoutListener(
                ScrollLimitLayoutListener(
                    scrollView,
                    this
                )
            )
        }
    }

    private fun addTextWatcher(text: EditText, onTextChanged: (CharSequence?) -> Unit) {
        text.addTextChangedListener(TextWatcherFactory().createTextWatcher(onTextChanged))
    }

    private fun tintProgressBar() {
        // SRC_IN with the survey colour recolours the progress drawable, and this runs each time
        // the image section is shown.
        binding?.progressBar?.progressDrawable?.colorFilter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(
                ContextCompat.getColor(requireContext(), ColorResources.survey_progress),
                BlendModeCompat.SRC_IN
            )
    }

    private fun updateTitleForScroll() {
        val scrollY = binding?.scrollView?.scrollY ?: 0
        val context = requireContext()

        when {
            // The bottom of optionsGroup minus its height is its top edge. Scrolled above that
            // point, the title always reverts to FIRST. Otherwise it switches to FINISHED only
            // after the advance, and on the first step it is left unchanged.
            scrollY < (binding?.optionsGroup?.bottom ?: 0) - (binding?.optionsGroup?.height ?: 0) ->
                titleView?.text =
                    FoodSubstitutionQuestion.FIRST.getTitle(context)
            getSurveyViewModel().selectedOption > 0 ->
                titleView?.text =
                    FoodSubstitutionQuestion.FINISHED.getTitle(context)
        }
    }

    // Shows the inline submit button while its area is on screen, otherwise the floating one.
    private fun updateViewsVisibility() {
        // Runs only on the finished step. getLocalVisibleRect returns whether any part of the view
        // is on screen.
        if (getSurveyViewModel().selectedOption == 1) {
            val scrollBounds = Rect()
            binding?.scrollView?.getHitRect(scrollBounds)
            when {
                binding?.submitArea?.getLocalVisibleRect(scrollBounds) == true -> {
                    binding?.submitButton?.visibility = View.VISIBLE
                    binding?.floatingSubmitButton?.visibility = View.INVISIBLE
                }
                // If the finished section is still partly visible but the submit area is not,
                // neither branch matches and the buttons keep their current state.
                binding?.finishedSection?.getLocalVisibleRect(scrollBounds) == false -> {
                    binding?.submitButton?.visibility = View.INVISIBLE
                    binding?.floatingSubmitButton?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun scheduleScrollCheck() {
        // Handles a view rebuilt after the step already advanced, as the view model keeps
        // selectedOption. It restores the scroll past the options and shows the image section at
        // once.
        if (getSurveyViewModel().selectedOption == 1) {
            binding?.scrollView?.postDelayed({
                binding?.scrollView?.scrollTo(0, binding?.optionsGroup?.bottom ?: 0)
            }, 300)
            showImageSection()
        }
        // Both posts use the same delay and run in the order they were posted, after the view has
        // been laid out.
        binding?.scrollView?.postDelayed({
            updateViewsVisibility()
            updateSubmitState()
        }, 300)
    }

    // Grows the bottom spacer so the comment field can be scrolled far enough up.
    private fun adjustBottomPadding() {
        // This is the content's bottom minus the viewport height. For example, content ending at
        // 1500 in a viewport 1000 tall gives 500, and a comment area ending at 800 makes the
        // spacer 300 tall.
        val extraSpace =
            (binding?.scrollContent?.bottom ?: 0) - (binding?.scrollView?.height ?: 0)
        if ((binding?.commentContainer?.bottom ?: 0) > extraSpace) {
            binding?.bottomSpacer?.layoutParams?.apply {
                height = (binding?.commentContainer?.bottom ?: 0) - extraSpace
            }.let { binding?.bottomSpacer?.layoutParams = it }
        }
    }

    private fun buildSurveyDto(): SuperhumanSurveyDTO {
        val surveyDto = SuperhumanSurveyDTO()
        surveyDto.identifier = "guest-survey-2020-01"
        val responseOptionsDto = mutableListOf<ResponseOptionDTO>()
        val responseTextDto = mutableListOf<ResponseTextDTO>()

        // This is the checked button's position among the group's children. With nothing checked,
        // the id lookup finds no child and the index is -1. The fallback 0 applies only when the
        // binding is null.
        val checkedRadioButtonId = binding?.optionsGroup?.let { it.indexOfChild(it.findViewById(it.checkedRadioButtonId)) } ?: 0
        responseOptionsDto.add(
            ResponseOptionDTO(
                "0",
                listOf(checkedRadioButtonId)
            )
        )

        // The text answer is always sent under key "1", carrying the comment only when "other" is
        // checked and null otherwise.
        if ((binding?.otherOption?.isChecked == true)) {
            responseTextDto.add(ResponseTextDTO("1", binding?.commentInput?.text.toString()))
        } else {
            responseTextDto.add(ResponseTextDTO("1", null))
        }

        surveyDto.responsesOptions = responseOptionsDto
        surveyDto.responsesText = responseTextDto

        return surveyDto
    }

    private fun submitSurvey() {
        val surveyDto = buildSurveyDto()
        // The task gets the application context because the activity is finished right after the
        // task starts, without waiting for its result.
        val applicationContext = requireContext().applicationContext
        val submitTask =
            SubmitSuperhumanSurveyTask(null, null, surveyDto, applicationContext)
        submitTask.execute()

        this@GuestUserSurveyFragment.setResultIntent(Intent())
        activity?.finish()
    }

    private suspend fun loadUserImage() {
        val context = requireContext()
        // An empty or null URL falls to the default drawable below.
        val imageUrl = WidgetComponentProvider().getUtilityHelper(context).getCurrentUserImageUrl(context)
        when {
            !TextUtils.isEmpty(imageUrl) -> {
                // The image is cleared and marked as not loaded before the new remote URI is set,
                // and the local URI is cleared so only the remote source is loaded.
                binding?.userImageLayout?.userImage?.setImageResource(android.R.color.transparent)
                binding?.userImageLayout?.userImage?.setImgLoaded(false)
                binding?.userImageLayout?.userImage?.samplingSize = 160
                binding?.userImageLayout?.userImage?.setRemoteURI(imageUrl)
                binding?.userImageLayout?.userImage?.setLocalURI(null)
                binding?.userImageLayout?.userImage?.startLoad(context)
            }

            else -> binding?.userImageLayout?.userImage?.setImageResource(DrawableResources.default_user_image)
        }
    }

    private fun getCurrentQuestion(): FoodSubstitutionQuestion {
        // Any value other than 0, including one above 1, maps to FINISHED.
        return when (getSurveyViewModel().selectedOption) {
            0 -> FoodSubstitutionQuestion.FIRST
            else -> FoodSubstitutionQuestion.FINISHED
        }
    }

    override fun onBackPressed(): Boolean {
        // Sets an empty result intent and finishes the activity. Returning true marks the back
        // press as handled.
        this@GuestUserSurveyFragment.setResultIntent(Intent())
        activity?.finish()
        return true
    }

    override fun getViewModelClass(): Class<*>? {
        return GuestUserSurveyFragmentViewModel::class.java
    }
}
