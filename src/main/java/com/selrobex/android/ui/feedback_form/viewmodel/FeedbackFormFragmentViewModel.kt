/*
 * Holds the feedback form's screen state and turns user intents into state changes or one-off
 * effects. handleIntent routes each FeedbackIntent either to a setter that copies one field into
 * the State held in a MutableStateFlow, or to a method that sends a NavigationEffect through a
 * buffered channel. Submission marks the state as loading, reads the current scores and text, and
 * runs a SubmitFeedbackTask. When that task reports it has finished, its callback clears loading
 * and emits the thank-you toast and then navigation to the journal. The UI observes getState() and
 * collects effects.
 */
package com.selrobex.android.ui.feedback_form.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.SubmitFeedbackTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as FeedbackStrings

class FeedbackFormFragmentViewModel(appCtx: Context) : AbstractViewModel(appCtx as Application) {
    /**
     * Each of the four scores starts at 5.0 until a setter replaces it.
     */
    data class State(
        val easyToUseScore: Float = 5.0f,
        val helpAchieveGoalScore: Float = 5.0f,
        val hasAllFeaturesScore: Float = 5.0f,
        val fastReliableScore: Float = 5.0f,
        val feedback: String = "",
        val inputFieldState: InputFieldState = InputFieldState(
            status = InputFieldStatus.DefaultStatus(icon = feedbackFormIcon),
            labelTextResource = FeedbackStrings.inputLabel,
            placeholder = FeedbackStrings.inputPlaceholder
        ),
        val isLoading: Boolean = false
    )

    private val mutableState: MutableStateFlow<State> =
        MutableStateFlow(State())
    private val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * With a buffered channel, send usually returns without waiting for a collector. receiveAsFlow
     * hands each effect to one collector only, and effects sent while nobody collects wait in the
     * buffer.
     */
    private val effectChannel = Channel<NavigationEffect>(Channel.BUFFERED)
    val effects: Flow<NavigationEffect> = effectChannel.receiveAsFlow()

    sealed interface NavigationEffect {
        data object NavigateBack : NavigationEffect
        data object NavigateToJournal : NavigationEffect
        data object ShowThankYouToast : NavigationEffect
    }

    /**
     * Callers get the read-only view, so only this class can change the state.
     */
    fun getState(): StateFlow<State> = state

    private fun setLoading(isLoading: Boolean) {
        // update retries its copy if another update lands at the same time, so changing one field
        // never discards a concurrent change to another field.
        mutableState.update { it.copy(isLoading = isLoading) }
    }

    // Leaving the form for the journal is signalled as NavigateToJournal.
    private fun sendNavigateToJournal() {
        viewModelScope.launch {
            effectChannel.send(NavigationEffect.NavigateToJournal)
        }
    }

    // The back action is signalled as NavigateToJournal.
    private fun sendNavigateBack() {
        viewModelScope.launch {
            effectChannel.send(NavigationEffect.NavigateToJournal)
        }
    }

    private fun sendThankYouToast() {
        viewModelScope.launch {
            effectChannel.send(NavigationEffect.ShowThankYouToast)
        }
    }

    fun setEasyToUseScore(progress: Float) {
        mutableState.update { it.copy(easyToUseScore = progress) }
    }

    fun setHelpAchieveGoalScore(progress: Float) {
        mutableState.update { it.copy(helpAchieveGoalScore = progress) }
    }

    fun setHasAllFeaturesScore(progress: Float) {
        mutableState.update { it.copy(hasAllFeaturesScore = progress) }
    }

    fun setFastReliableScore(progress: Float) {
        mutableState.update { it.copy(fastReliableScore = progress) }
    }

    fun setFeedback(feedback: String) {
        mutableState.update { it.copy(feedback = feedback) }
    }

    private var submitCallback : WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        // The task argument is ignored, so these steps run the same way whatever the task passes
        // in. The toast is launched before the journal navigation, and any exception thrown here
        // is swallowed.
        override suspend fun onTaskFinished(task: Any?) {
            try {
                setLoading(false)
                sendThankYouToast()
                sendNavigateToJournal()
            } catch (ex: Exception) {}
        }

        override fun onPostExecute() {}

    }

    fun submitFeedback() {
        setLoading(true)
        // The scores and text are read once here, so edits made after this call are not part of
        // the submission. toInt truncates toward zero, so 4.7 is sent as 4 and 5.0 as 5.
        mutableState.value.run {
            val task = SubmitFeedbackTask(
                submitCallback,
                null,
                getApplication(),
                easyToUseScore.toInt(),
                helpAchieveGoalScore.toInt(),
                hasAllFeaturesScore.toInt(),
                fastReliableScore.toInt(),
                feedback
            )
            // isLoading stays true until the callback's onTaskFinished calls setLoading(false).
            task.execute()
        }
    }

    /**
     * Each UI event arrives as one of these values; the score intents carry the raw Float that the
     * setters store unchanged.
     */
    sealed interface FeedbackIntent {
        data class UpdateEasyToUseScore(val score: Float) : FeedbackIntent
        data class UpdateAchieveMyGoalScore(val score: Float) : FeedbackIntent
        data class UpdateHasAllTheFeaturesScore(val score: Float) : FeedbackIntent
        data class UpdateFastAndReliableScore(val score: Float) : FeedbackIntent
        data class UpdateFeedbackInput(val feedback: String) : FeedbackIntent
        data object TriggerNavigationBack : FeedbackIntent
        data object TriggerSubmission : FeedbackIntent
    }

    fun handleIntent(intent: FeedbackIntent) {
        // The when covers every subtype of the sealed interface, so adding an intent requires a
        // new branch here.
        when(intent) {
            is FeedbackIntent.UpdateEasyToUseScore -> { setEasyToUseScore(intent.score) }
            is FeedbackIntent.UpdateAchieveMyGoalScore -> { setHelpAchieveGoalScore(intent.score) }
            is FeedbackIntent.UpdateHasAllTheFeaturesScore -> { setHasAllFeaturesScore(intent.score) }
            is FeedbackIntent.UpdateFastAndReliableScore -> { setFastReliableScore(intent.score) }
            is FeedbackIntent.UpdateFeedbackInput -> { setFeedback(intent.feedback) }
            is FeedbackIntent.TriggerNavigationBack -> { sendNavigateBack() }
            is FeedbackIntent.TriggerSubmission -> { submitFeedback() }
        }
    }
}
