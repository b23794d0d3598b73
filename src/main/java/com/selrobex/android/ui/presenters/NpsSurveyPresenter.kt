/*
 * Drives a two-step survey screen: it reveals each question's views in turn, scrolls to them,
 * animates the progress bar and keeps the title in step with the scroll position. currentQuestion
 * is the shared state; revealSecondQuestion moves it from 0 to 1 and revealFinishedQuestion from 1
 * to 2, each guarded so repeated or out-of-order calls do nothing. onSubmit gathers the rating,
 * the typed answer and profile data into a DTO off the main thread and sends it.
 */
package com.selrobex.android.ui.presenters

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextWatcher
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.postActionDelayed
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.ResponseOptionDTO
import com.selrobex.android.cores.core_network.dto.ResponseTextDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.fragments.NpsSurveyQuestion
import com.selrobex.android.ui.fragments.OnQuestionChangedListener
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * currentQuestion starts at the caller's value and is only advanced by the two reveal methods;
 * model supplies the profile data read at submit.
 */
class NpsSurveyPresenter(
    val view: NpsSurveyViewHolder,
    val model: SurveyUserContext,
    private var currentQuestion: Int,
    private val questionChanged: OnQuestionChangedListener
) {

    /**
     * SRC_IN keeps the drawable's shape and replaces its colour with the tint; applied only after
     * the finished step is revealed.
     */
    private fun tintProgressBar() {
        view.progressBar.progressDrawable?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(view.context, ColorIds.progressTint),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Above the bottom of the first rating the first title shows; above the bottom of the second
     * answer the second title; beyond that the finished title. Later titles are set only once
     * currentQuestion reaches that question's questionNumber, otherwise the text is left as it
     * was.
     */
    private fun updateQuestionTitle() {
        val scrollY = view.scrollView.scrollY
        val theContext = view.context
        // The title belongs to the activity, reached through a weak reference; if it is gone the
        // lookup is null and no title is set.
        val textView = (view.weakActivity.get() as? Activity)?.findViewById<TextView>(
            ViewIds.surveyTitle
        )
        when {
            scrollY < view.ratingView1.bottom -> {
                textView?.text = NpsSurveyQuestion.FIRST.getTitle(theContext)
            }
            scrollY < view.questionAnswer2.bottom -> {
                if (currentQuestion > NpsSurveyQuestion.FIRST.questionNumber - 1) {
                    textView?.text = NpsSurveyQuestion.SECOND.getTitle(theContext)
                }
            }
            else -> {
                if (currentQuestion > NpsSurveyQuestion.SECOND.questionNumber - 1) {
                    textView?.text = NpsSurveyQuestion.FINISHED.getTitle(theContext)
                }
            }
        }
    }

    private fun animateProgress(bar: ProgressBar) {
        // A hundred per step: question 1 targets 100, question 2 targets 200; with one value the
        // animator starts from the bar's current progress.
        val target = currentQuestion * 10 * 10
        ObjectAnimator.ofInt(bar, "progress", target).also { animation ->
            animation.duration = 500
            animation.interpolator = DecelerateInterpolator()
            animation.start()
        }
    }

    private fun startProgressAnimation(bar: ProgressBar) {
        animateProgress(bar)
    }

    /**
     * Runs on the IO dispatcher since it loads stored credentials and premium state. The one
     * option response holds the rating's selected indexes; text responses carry metadata under
     * negative ordinals and the typed answer under ordinal 1.
     */
    private suspend fun createSurveyDTO(
        context: Context,
        mdl: SurveyUserContext?,
    ) = withContext(Dispatchers.IO) {
        SuperhumanSurveyDTO().apply {
            identifier = SURVEY_IDENTIFIER
            val cr = Credentials.load(context)
            // For guests the literal "guest" replaces the weights, gender, birth year and creation
            // date below.
            val isGuest = Credentials.isGuest(cr)
            val uh = WidgetComponentProvider().getUtilityHelper(context)
            market = uh.getMarketCode(context)
            language = uh.getLanguageCode(context)
            facebookUserId = Credentials.load(context)?.userId() ?: 0

            responsesOptions = ArrayList<ResponseOptionDTO>().apply {
                /**
                 *
                 * Question 1
                 * @see view.ratingView1
                 *
                 * Question 2
                 * @see view.questionAnswer2
                 *
                 * **/
                add(
                    ResponseOptionDTO(
                        ordinal = "0",
                        options = view.ratingView1.selectedIndexes
                    )
                )
            }

            responsesText = ArrayList<ResponseTextDTO>().apply {

                val pm = PremiumStatusManager.getInstance()
                val isPremium = pm.isPremium()
                val premiumStartDate = pm.startDate

                /**
                 *
                 * no start date gives an empty string
                 * **/
                val f = SimpleDateFormat(SURVEY_DATE_FORMAT, Locale.ENGLISH)
                // A fixed English locale keeps the formatted start date independent of the device
                // language.
                add(
                    ResponseTextDTO(
                        ordinal = "-9",
                        text = premiumStartDate?.let {
                            f.format(it)
                        } ?: ""
                    )
                )

                add(
                    ResponseTextDTO(
                        ordinal = "-8",
                        text = isPremium.toString()
                    )
                )

                // A missing model or weight is sent as 0.0, while gender, birth year and creation
                // date become null text instead.
                add(
                    ResponseTextDTO(
                        ordinal = "-7",
                        text = if (isGuest) "guest" else Utils.printDoubleTrimZero(context, mdl?.userInfo?.commencementWeightKg ?: 0.0, 2, false)
                    )
                )

                add(
                    ResponseTextDTO(
                        ordinal = "-6",
                        text = if (isGuest) "guest" else mdl?.getGender()
                    )
                )

                add(
                    ResponseTextDTO(
                        ordinal = "-5",
                        text = if (isGuest) "guest" else mdl?.userInfo?.yearOfBirth?.toString()
                    )
                )

                add(
                    ResponseTextDTO(
                        ordinal = "-4",
                        text = if (isGuest) "guest" else Utils.printDoubleTrimZero(context, mdl?.userInfo?.goalWeightKg ?: 0.0, 2, false)
                    )
                )

                add(
                    ResponseTextDTO(
                        ordinal = "-3",
                        text = if (isGuest) "guest" else mdl?.userInfo?.dateCreatedUtc
                    )
                )
                // Platform and version are fixed strings, not read from the device.
                add(
                    ResponseTextDTO(
                        ordinal = "-2",
                        text = "Android"
                    )
                )

                add(
                    ResponseTextDTO(
                        ordinal = "-1",
                        text = "11.10.1.0"
                    )
                )

                // The answer is read from the field at build time.
                add(ResponseTextDTO(
                    ordinal = "1",
                    text = view.questionAnswer2.text.toString()
                ))
            }
        }

    }

    private fun createTextWatcher(listener: (t: CharSequence?) -> Unit): TextWatcher {
        return TextChangeWatcher(listener)
    }

    private fun currentSurveyQuestion() = NpsSurveyQuestion.fromIndex(currentQuestion)

    /**
     * The second Next button stays disabled while the answer is empty; a null sequence counts as
     * empty.
     */
    fun getTextWatcher(): TextWatcher {
        return createTextWatcher {
            view.next2.isEnabled = it?.isNotEmpty() ?: false
        }
    }

    /**
     * When the 500 ms scroll ends the listener opens the keyboard for text; both callers pass
     * null.
     */
    private fun animateScrollTo(y: Int, text: AppCompatEditText?) {
        ObjectAnimator.ofInt(view.scrollView, "scrollY", y).setDuration(500)
            .apply {
                addListener(ScrollEndListener(text))
            }.also { animator ->
                animator.start()
            }
    }

    /**
     * Called from attach to show the views after the starting question: after the first it reveals
     * the second and jumps to the first rating's bottom 300 ms later; after the second it reveals
     * the finished views.
     */
    private fun revealNextQuestion() {
        if (currentQuestion == NpsSurveyQuestion.FIRST.questionNumber) {
            NpsSurveyQuestion.SECOND.revealQuestionViews(view)
            view.scrollView.postDelayed({
                view.scrollView.scrollTo(0, view.ratingView1.bottom)
            }, 300)
        } else if (currentQuestion == NpsSurveyQuestion.SECOND.questionNumber) {
            NpsSurveyQuestion.FINISHED.revealQuestionViews(view)
            view.scrollView.postDelayed({
            }, 400)
        }
    }

    /**
     * Uses the limit the current question reports for the fragment.
     */
    fun updateScrollLimit() {
        view.scrollView.setScrollYLimit(currentSurveyQuestion().getScrollLimit(view.npsSurveyFragment))
    }

    fun attach() {
        view.bind(this)
        model.attachPresenter(this)
        revealNextQuestion()
    }

    /**
     * Acts only at question 1: reveals the finished views, scrolls to the submit button, advances
     * to 2, animates the bar to 200, sets the new scroll limit, notifies the listener and tints
     * the bar.
     */
    fun revealFinishedQuestion() {
        view.scrollView.postActionDelayed {
            if (currentQuestion == 1) {
                val q = NpsSurveyQuestion.FINISHED
                q.revealQuestionViews(view)
                animateScrollTo(view.submitButton.top, null)
                currentQuestion++
                startProgressAnimation(view.progressBar)
                view.scrollView.setScrollYLimit(q.getScrollLimit(view.npsSurveyFragment))
                questionChanged.onPositionChanged(currentQuestion)
                tintProgressBar()
            }
        }
    }

    /**
     * Same pattern for 0 to 1: scrolls to the first rating's bottom and animates the bar to 100,
     * without tinting.
     */
    fun revealSecondQuestion() {
        view.scrollView.postActionDelayed {
            if (currentQuestion == 0) {
                val q = NpsSurveyQuestion.SECOND
                q.revealQuestionViews(view)
                animateScrollTo(view.ratingView1.bottom, null)
                currentQuestion++
                startProgressAnimation(view.progressBar)
                view.scrollView.setScrollYLimit(q.getScrollLimit(view.npsSurveyFragment))
                questionChanged.onPositionChanged(currentQuestion)
            }
        }
    }

    fun enableNext1() {
        view.next1.isEnabled = true
    }

    fun onScrolled() {
        updateQuestionTitle()
    }

    /**
     * Uses the process-wide lifecycle scope, so the send is not tied to the survey screen. The
     * fragment, if present, is told it is done before any network call.
     */
    fun onSubmit(context: Context) {
        ProcessLifecycleOwner.get().lifecycleScope.launch (Dispatchers.IO) {

            val dto = async {
                createSurveyDTO(context, model)
            }.await()

            view.npsSurveyFragment?.onDone()

            // up to three attempts, stops at the first successful one
            (1..3).forEach { _ ->
                val isSubmitted = CommunicationHelper.submitSuperhumanSurvey(context, dto)
                if (isSubmitted) return@launch
            }
        }
    }

    /**
     * SURVEY_IDENTIFIER becomes the DTO's identifier; SURVEY_DATE_FORMAT is the day-month-year
     * pattern for the premium start date.
     */
    companion object {
        const val SURVEY_IDENTIFIER = "nps-survey-2022-11"
        const val SURVEY_DATE_FORMAT = "dd-MM-yyyy"

    }

}
