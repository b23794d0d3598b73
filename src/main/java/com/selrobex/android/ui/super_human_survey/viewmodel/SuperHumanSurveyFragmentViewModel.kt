/*
 * Drives a four-question survey screen: a State held in LiveData is mapped through
 * SuperhumanSurveyMapper into the ViewState the fragment observes. On creation it loads the user's
 * image URL and marks the view data as loaded. Each pass or move method advances passedQuestion by
 * one, but only from the step directly before it. Each also sets questionIndex so that
 * currentQuestion resolves to the matching enum entry. Submitting sends the survey on the IO
 * dispatcher and then finishes the screen through routing on the main thread.
 */
package com.selrobex.android.ui.super_human_survey.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.transform
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.ui.super_human_survey.routing.SuperhumanSurveyRouting
import com.selrobex.android.ui.super_human_survey.ui.SuperhumanSurveyMapper
import com.selrobex.android.usecase.SubmitSuperhumanSurveyUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import factories.StreakRepositoryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R
import databinding.SuperHumanSurveyBinding

/**
 * appCtx is cast to Application, so it must be the application context; any other Context throws
 * ClassCastException here.
 */
class SuperHumanSurveyFragmentViewModel(
    appCtx: Context,
    private val routing: SuperhumanSurveyRouting,
    private val superhumanSurveyUseCase: SubmitSuperhumanSurveyUseCase,
) : AbstractViewModel(appCtx as Application) {

    /**
     * passedQuestion counts completed steps, moving from 0 up to 4 through the pass and move
     * methods below.
     */
    data class State(
        val userImageUrl: String = "",
        val passedQuestion: Int = 0,
        val hasViewDataLoaded: Boolean = false,
    )

    @Suppress("unused")
    enum class SuperhumanQuestion {

        FIRST {
            override fun getQuestionNumber(): Int = 1
            override fun getScrollLimit(binding: SuperHumanSurveyBinding): Int = 0
        },
        SECOND {
            override fun getQuestionNumber(): Int = 2
            override fun getScrollLimit(binding: SuperHumanSurveyBinding): Int = binding.secondQuestionAnchor.bottom
        },
        THIRD {
            override fun getQuestionNumber(): Int = 3
            override fun getScrollLimit(binding: SuperHumanSurveyBinding): Int = binding.thirdQuestionAnchor.bottom
        },
        FOURTH {
            override fun getQuestionNumber(): Int = 4
            override fun getScrollLimit(binding: SuperHumanSurveyBinding): Int = binding.fourthQuestionAnchor.bottom
        },
        FINISHED {
            override fun getScrollLimit(binding: SuperHumanSurveyBinding): Int = Int.MAX_VALUE
            override fun getTitle(context: Context): String {
                return context.getString(R.string.survey_finished_title)
            }
        };

        /**
         * FINISHED keeps this default of 0, but its getTitle override never uses it.
         */
        open fun getQuestionNumber(): Int = 0

        /**
         * The total is entries.size minus FINISHED: with five entries, SECOND passes "2" and "4"
         * to the format string.
         */
        open fun getTitle(context: Context): String {
            return context.getString(
                R.string.survey_question_title,
                getQuestionNumber().toString(),
                (entries.size - 1).toString()
            )
        }

        open fun getScrollLimit(binding: SuperHumanSurveyBinding): Int = -1
    }

    /**
     * Built from State by mapper.toViewState; the visibility flags decide which question blocks
     * the layout shows.
     */
    data class ViewState(
        val userImageUrl: String,
        val passedQuestion: Int,
        val currentQuestion: SuperhumanQuestion,
        val hasViewDataLoaded: Boolean,
        val isFirstNextVisible: Boolean,
        val isSecondTitleVisible: Boolean,
        val isSecondQuestionVisible: Boolean,
        val isSecondNextVisible: Boolean,
        val isThirdTitleVisible: Boolean,
        val isThirdQuestionVisible: Boolean,
        val isThirdNextVisible: Boolean,
        val isFourthTitleVisible: Boolean,
        val isFourthQuestionVisible: Boolean,
        val isMedalParentHolderVisible: Boolean,
        val isLastLabelVisible: Boolean,
    )

    /**
     * Values 0 to 3 select FIRST to FOURTH in currentQuestion; 4, negatives or anything larger
     * select FINISHED.
     */
    private var questionIndex: Int = 0
    val app: Application = appCtx as Application

    init {
        // Loads the view data as soon as the view model is created
        viewModelScope.launch {
            viewDataLoaded().value = runLoadViewData(app)
        }
    }

    private val stateData: MutableLiveData<State> =  MutableLiveData(State())
    private val mapper = SuperhumanSurveyMapper()

    val viewState: LiveData<ViewState> = stateData.transform(mapper::toViewState)

    val routeState = routing.routeState()

   val currentQuestion: SuperhumanQuestion
        get() = when (questionIndex) {
            0 -> SuperhumanQuestion.FIRST
            1 -> SuperhumanQuestion.SECOND
            2 -> SuperhumanQuestion.THIRD
            3 -> SuperhumanQuestion.FOURTH
            else -> SuperhumanQuestion.FINISHED
        }

    val state: State?
        get() = stateData.value

    fun getQuestionIndex(): Int = questionIndex

    fun setQuestionIndex(index: Int) {
        questionIndex = index
    }

    /**
     * Waits 1000 ms before advancing. Two calls within that window advance only once, because the
     * second finds passedQuestion already at 1.
     */
    fun passFirstQuestion() {
        viewModelScope.launch {
            delay(1000)
            stateData.value?.let { state ->
                if (state.passedQuestion == 0) {
                    stateData.value = state.copy(passedQuestion = 1)
                    setQuestionIndex(1)
                }
            }
        }
    }

    /**
     * Moves from 3 to 4; setting questionIndex to 4 makes currentQuestion return FINISHED.
     */
    fun moveToFourthQuestion() {
        stateData.value?.let { state ->
            if (state.passedQuestion == 3) {
                stateData.value = state.copy(passedQuestion = 4)
                questionIndex = 4
            }
        }
    }

    /**
     * Advances only from 1, so a call before the first question has passed does nothing.
     */
    fun moveToSecondQuestion() {
        stateData.value?.let { state ->
            if (state.passedQuestion == 1) {
                stateData.value = state.copy(passedQuestion = 2)
                questionIndex = 2
            }
        }
    }

    fun moveToThirdQuestion() {
        stateData.value?.let { state ->
            if (state.passedQuestion == 2) {
                stateData.value = state.copy(passedQuestion = 3)
                questionIndex = 3
            }
        }
    }

    /**
     * Both callbacks are empty, so the outcome is ignored and the screen finishes once execute
     * returns.
     */
    fun submitSurvey(survey: SuperhumanSurveyDTO) {
        viewModelScope.launch(Dispatchers.IO) {
            superhumanSurveyUseCase.execute(
                SubmitSuperhumanSurveyUseCase.SuperhumanSurveyRequest(survey),
                onSuccess = {},
                onFailure = {}
            )
            // routing.finish runs on Main because this coroutine was launched on the IO
            // dispatcher.
            withContext(Dispatchers.Main) {
                routing.finish()
            }
        }
    }

    /**
     * The image URL is fetched on the caller's dispatcher, while the State updates are made on
     * Main, because LiveData.setValue must run on the main thread.
     */
    override suspend fun loadViewData(context: Context) {
        val streakRepository = StreakRepositoryFactory().create(context)
        val userImageThumbnailUrl = streakRepository.fetchUserImageUrl(context)

        withContext(Dispatchers.Main) {
            // These are two separate writes, so observers may briefly see the new URL while
            // hasViewDataLoaded is still false.
            stateData.value = checkNotNull(stateData.value).copy(userImageUrl = userImageThumbnailUrl)
            stateData.value = checkNotNull(stateData.value).copy(hasViewDataLoaded = true)
        }
    }

    companion object {

    }
}
