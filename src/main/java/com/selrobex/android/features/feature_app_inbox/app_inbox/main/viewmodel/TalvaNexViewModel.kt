package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.inbox.TalvaNexEventSource
import app.inbox.TalvaNexEventSource.TalvaNexEvent
import app.inbox.destination.TalvaNexDestinationMapper
import app.inbox.destination.TalvaNexMessageBodyMapper
import app.inbox.destination.TalvaNexMessageCtaMapper
import app.inbox.destination.TalvaNexMessageMapper
import app.inbox.destination.TalvaNexMessageMetaMapper
import app.inbox.destination.TalvaNexViewStateMapper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.TalvaNexMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexMessageUi
import com.selrobex.android.usecase.PairUseCase
import com.selrobex.android.usecase.ShowMessageUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

/**
 * The inbox list: loads the messages, marks a message read when it is opened or swiped open, and
 * hands the message to open on to the router through the event source.
 */
class TalvaNexViewModel(
    appCtx: Context,
    private val routing: TalvaNexEventSource,
    private val getTalvaNexMessagesUseCase: PairUseCase,
    private val readTalvaNexMessageUseCase: ShowMessageUseCase,
) : AbstractViewModel(appCtx as Application) {

    data class State(
        val needToLoadMessages: Boolean = true,
        val messages: List<TalvaNexMessage> = emptyList(),
        val desiredWidth: Int = -1,
        val hasMessageChanged: Boolean = false,
    )

    data class ViewState(
        val isLoadingMessages: Boolean,
        val isEmptyInboxPromptVisible: Boolean,
        val talvaNexMessages: List<TalvaNexMessageUi>,
        val desiredWidth: Int,
    )

    private val stateLiveData = MutableLiveData(State())

    private val viewStateMapper = TalvaNexViewStateMapper(
        TalvaNexMessageMapper(
            TalvaNexMessageBodyMapper(
                TalvaNexMessageCtaMapper(TalvaNexDestinationMapper()),
                TalvaNexMessageMetaMapper(),
            )
        )
    )

    val viewState: LiveData<ViewState> = stateLiveData.map(viewStateMapper::toViewState)

    /** The events that open a message; TalvaNexFragment hands them to its TalvaNexMessageRouter. */
    val badgePair: LiveData<TalvaNexEvent> = routing.getEvents()

    val state: State?
        get() = stateLiveData.value

    private fun updateState(update: (State) -> State) {
        stateLiveData.value = update(checkNotNull(stateLiveData.value))
    }

    fun loadMessages() {
        updateState { it.copy(needToLoadMessages = true) }
        viewModelScope.launch {
            try {
                getTalvaNexMessagesUseCase.execute(
                    onError = { e -> LoggerHolder.logger.logException(TAG, e) },
                    onSuccess = { result ->
                        val messages = (result as? List<*>)?.filterIsInstance<TalvaNexMessage>().orEmpty()
                        updateState { it.copy(messages = messages) }
                    },
                )
            } catch (e: Exception) {
                // A failed fetch keeps the messages shown so far.
                LoggerHolder.logger.logException(TAG, e)
            }
            updateState { it.copy(needToLoadMessages = false) }
        }
    }

    fun setDesiredWidth(desiredWidth: Int) {
        updateState { it.copy(desiredWidth = desiredWidth) }
    }

    fun goToMessageDetailWebView(talvaNexMessage: TalvaNexMessage) {
        routing.goToMessage(talvaNexMessage)
        markAsRead(talvaNexMessage)
    }

    /**
     * A row swiped to read marks its message read. The inbox has no call that marks a message
     * unread again, so swiping back changes nothing.
     */
    fun onSwipedOpened(talvaNexMessage: TalvaNexMessage, read: Boolean) {
        if (read) markAsRead(talvaNexMessage)
    }

    private fun markAsRead(talvaNexMessage: TalvaNexMessage) {
        if (talvaNexMessage.isRead) return
        viewModelScope.launch {
            readTalvaNexMessageUseCase.execute(
                ShowMessageUseCase.Params(talvaNexMessage.isDefaultMessage(), talvaNexMessage.messageId),
                {},
            ) {
                updateState { state ->
                    state.copy(
                        messages = state.messages.map { message ->
                            if (message.messageId == talvaNexMessage.messageId) message.copy(isRead = true) else message
                        },
                        hasMessageChanged = true,
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "TalvaNexViewModel"
    }
}
