/*
 * Keeps the inbox list as one State value and changes it only by copying through updateState, so
 * every change yields a new State that viewStateMapper turns into a ViewState for the screen.
 * loadMessages raises the loading flag, fetches through getAppInboxMessagesUseCase and lowers the
 * flag afterwards. Opening or swiping a message goes through markAsRead, which calls
 * readAppInboxMessageUseCase and then flips that message's isRead in the list. Because updateState
 * uses setValue, every state change has to run on the main thread, which viewModelScope's
 * dispatcher provides.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.inbox.AppInboxEventSource
import app.inbox.AppInboxEventSource.AppInboxEvent
import app.inbox.destination.AppInboxDestinationMapper
import app.inbox.destination.AppInboxMessageBodyMapper
import app.inbox.destination.AppInboxMessageCtaMapper
import app.inbox.destination.AppInboxMessageMapper
import app.inbox.destination.AppInboxMessageMetaMapper
import app.inbox.destination.AppInboxViewStateMapper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessageUi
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
    private val routing: AppInboxEventSource,
    private val getAppInboxMessagesUseCase: PairUseCase,
    private val readAppInboxMessageUseCase: ShowMessageUseCase,
) : AbstractViewModel(appCtx as Application) {

    /**
     * needToLoadMessages starts true, so the first ViewState is already in the loading case.
     * desiredWidth stays -1 until setDesiredWidth runs. hasMessageChanged becomes true once
     * markAsRead's callback runs, and nothing in this class sets it back to false.
     */
    data class State(
        val needToLoadMessages: Boolean = true,
        val messages: List<AppInboxMessage> = emptyList(),
        val desiredWidth: Int = -1,
        val hasMessageChanged: Boolean = false,
    )

    data class ViewState(
        val isLoadingMessages: Boolean,
        val isEmptyInboxPromptVisible: Boolean,
        val appInboxMessages: List<AppInboxMessageUi>,
        val desiredWidth: Int,
    )

    /**
     * Seeded with State(), so its value is never null, which the checkNotNull in updateState
     * relies on.
     */
    private val stateLiveData = MutableLiveData(State())

    /**
     * Built once per view model: the destination mapper feeds the CTA mapper, which together with
     * the meta mapper feeds the body, message and view-state mappers in turn.
     */
    private val viewStateMapper = AppInboxViewStateMapper(
        AppInboxMessageMapper(
            AppInboxMessageBodyMapper(
                AppInboxMessageCtaMapper(AppInboxDestinationMapper()),
                AppInboxMessageMetaMapper(),
            )
        )
    )

    /**
     * map re-runs toViewState for each new State, and only while viewState has an active observer.
     */
    val viewState: LiveData<ViewState> = stateLiveData.map(viewStateMapper::toViewState)

    /** The events that open a message; AppInboxFragment hands them to its AppInboxMessageRouter. */
    val badgePair: LiveData<AppInboxEvent> = routing.getEvents()

    val state: State?
        get() = stateLiveData.value

    /**
     * Reads the current State, passes it to the function and stores the result. Because setValue
     * is used, this may only be called on the main thread.
     */
    private fun updateState(update: (State) -> State) {
        stateLiveData.value = update(checkNotNull(stateLiveData.value))
    }

    fun loadMessages() {
        // Set before launching, so the loading state shows at once even if an earlier load already
        // cleared the flag.
        updateState { it.copy(needToLoadMessages = true) }
        viewModelScope.launch {
            try {
                // A result that is not a List becomes an empty list, and elements that are not
                // AppInboxMessage are dropped. For example, a three-element result holding one
                // null yields two messages.
                getAppInboxMessagesUseCase.execute(
                    onError = { e -> LoggerHolder.logger.logException(TAG, e) },
                    onSuccess = { result ->
                        val messages = (result as? List<*>)?.filterIsInstance<AppInboxMessage>().orEmpty()
                        updateState { it.copy(messages = messages) }
                    },
                )
            } catch (e: Exception) {
                // A failed fetch keeps the messages shown so far.
                LoggerHolder.logger.logException(TAG, e)
            }
            // Reached after execute returns or throws, since the catch swallows the exception, so
            // the loading flag is cleared on every path that gets here.
            updateState { it.copy(needToLoadMessages = false) }
        }
    }

    fun setDesiredWidth(desiredWidth: Int) {
        updateState { it.copy(desiredWidth = desiredWidth) }
    }

    fun goToMessageDetailWebView(appInboxMessage: AppInboxMessage) {
        // Routing comes first. markAsRead then decides from the passed message's own isRead
        // whether the read use case runs.
        routing.goToMessage(appInboxMessage)
        markAsRead(appInboxMessage)
    }

    /**
     * A row swiped to read marks its message read. The inbox has no call that marks a message
     * unread again, so swiping back changes nothing.
     */
    fun onSwipedOpened(appInboxMessage: AppInboxMessage, read: Boolean) {
        // With read false, nothing happens.
        if (read) markAsRead(appInboxMessage)
    }

    private fun markAsRead(appInboxMessage: AppInboxMessage) {
        // An already-read message skips both the use case and the state write.
        if (appInboxMessage.isRead) return
        viewModelScope.launch {
            readAppInboxMessageUseCase.execute(
                ShowMessageUseCase.Params(appInboxMessage.isDefaultMessage(), appInboxMessage.messageId),
                {},
            ) {
                // Runs from the use case's trailing callback. Every message with the same
                // messageId is replaced by a read copy. For example, [id 1 unread, id 2 unread]
                // after opening id 1 becomes [id 1 read, id 2 unread], with hasMessageChanged
                // true.
                updateState { state ->
                    state.copy(
                        messages = state.messages.map { message ->
                            if (message.messageId == appInboxMessage.messageId) message.copy(isRead = true) else message
                        },
                        hasMessageChanged = true,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Tag for the exception logs written by loadMessages.
         */
        private const val TAG = "TalvaNexViewModel"
    }
}
