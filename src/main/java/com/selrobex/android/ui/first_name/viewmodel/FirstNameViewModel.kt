/*
 * Backs a screen for editing or removing the user's first name: it loads the stored name and a
 * forbidden-name list at start, checks each text change against that list, and sends saves or
 * removals to the server. Every UI action enters through handleIntent, which either updates the
 * State flow directly or launches a coroutine on viewModelScope. Results reach the UI as State
 * snapshots, and one-shot Effect events go out through eventFlow. The forbiddenMemberNames cache
 * is shared by init and onTextChanged. After a successful server call, the local attributes and
 * iterableHelper are updated and FinishWithResultOk is sent.
 */
package com.selrobex.android.ui.first_name.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.drawable as Ids
import com.selrobex.android.R.string as StringIds

class FirstNameViewModel(
    private val appCtx: Context,
    private val iterableHelper: IterableHelper,
    private val avoHelper: AsyncDataLoader
) : AbstractViewModel(appCtx as Application) {

    /**
     * Stays null until a load succeeds, either in init or in onTextChanged; while null, each text
     * change tries the load again.
     */
    private var forbiddenMemberNames: ForbiddenMemberNames? = null

    val context: Context
        get() = appCtx
    private val mutableState = MutableStateFlow(State())
    val state = mutableState.asStateFlow()

    /**
     * A buffered channel holds effects that are sent while no collector is active, and
     * receiveAsFlow hands each effect to only one collector.
     */
    private val events = Channel<Effect>(Channel.BUFFERED)
    val eventFlow = events.receiveAsFlow()

    init {
        viewModelScope.launch {
            // The stored name fills both the previous and current values, so the save button
            // starts disabled because the input equals the stored name.
            val name = WidgetComponentProvider().getUtilityHelper(context)
                .getUserAttributes(context).firstName
            mutableState.update {
                it.copy(
                    userPreviousFirstName = name,
                    currentTextInput = name,
                    isSaveButtonEnabled = false
                )
            }

            // A failed load is only logged and leaves the cache null, so onTextChanged loads it
            // lazily later.
            runCatching { CommunicationHelper.getForbiddenMemberNames(context) }
                .onSuccess { names -> forbiddenMemberNames = names }
                .onFailure { error ->
                    Log.d("ForbiddenNames", error.message.toString())
                }
        }
    }

    private fun setRemoveNameDialogVisibility(shouldShow: Boolean) {
        mutableState.update {
            it.copy(
                showRemoveNameConfirmationDialog = shouldShow
            )
        }
    }

    /**
     * A null errorMessage becomes an empty string, so hiding the dialog through the intent also
     * clears the old message.
     */
    private fun setBackendErrorDialogVisibility(shouldShow: Boolean, errorMessage: String? = null) {
        mutableState.update {
            it.copy(
                showBackendNameErrorDialog = shouldShow,
                backendErrorMessage = errorMessage.orEmpty()
            )
        }
    }

    /**
     * For example, a removal sets currentTextInput to null, so the server call and both local
     * updates receive an empty string.
     */
    private suspend fun updateFirstName(ifRemoveName: Boolean) {
        // Removal sends an empty name to the server and stores an empty string locally.
        val currentTextInput = if (ifRemoveName) { null } else {
            mutableState.value.currentTextInput
        }

        try {
            val ifRemoteRequestSuccessful =
                CommunicationHelper.AccountApi.changeFirstName(appCtx, currentTextInput.orEmpty())
            // Both local updates and the finish effect run only when the server reports success.
            updateLocalUserAttribute(currentTextInput.orEmpty(), ifRemoteRequestSuccessful)
            updateLocalFirstName(currentTextInput.orEmpty(), ifRemoteRequestSuccessful)

            if (ifRemoteRequestSuccessful) events.send(Effect.FinishWithResultOk)
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine ends normally instead of
            // opening the error dialog.
            if (e is CancellationException) throw e
            // Network errors other than an unacceptable username show no dialog.
            if (e is FSNetworkException) {
                handleNetworkException(e)
            } else {
                setBackendErrorDialogVisibility(true, e.message)
            }
        }
    }

    private suspend fun updateLocalFirstName(
        currentTextInput: String,
        ifRemoteRequestSuccessful: Boolean
    ) {
        if (ifRemoteRequestSuccessful) {
            // An empty name clears both attribute keys with nulls instead of storing an empty
            // first name.
            if (currentTextInput.isEmpty()) {
                iterableHelper.setUserAttributes(
                    mapOf(
                        "firstName" to null,
                        "identity.first_name" to null
                    )
                )
            } else iterableHelper.setFirstName(currentTextInput)
        }
    }

    private suspend fun updateLocalUserAttribute(
        currentTextInput: String,
        ifRemoteRequestSuccessful: Boolean
    ) {
        if (ifRemoteRequestSuccessful) {
            // Reads the whole stored attribute object, changes only firstName and writes the
            // object back.
            val helper = WidgetComponentProvider().getUtilityHelper(appCtx)
            val info = helper.getUserAttributes(appCtx)

            info.firstName = currentTextInput
            helper.setUserAttributes(appCtx, info)
        }
    }

    fun handleNetworkException(localException: FSNetworkException) {
        val errorType = localException.newErrorResponse.getErrorType()
        if (ErrorResponse.ErrorType.AuthenticationErrorUnacceptableUsername == errorType) {
            setBackendErrorDialogVisibility(
                true,
                localException.newErrorResponse.getErrorMessage()
            )
        }
    }

    /**
     * Holds one immutable screen snapshot, which is only replaced through copy inside
     * mutableState.update. The default field status shows the icon with the normal label.
     */
    data class State(
        val userPreviousFirstName: String = "",
        val currentTextInput: String = "",
        val ifInForbiddenName: Boolean = false,
        val ifUserHasInputText: Boolean = false,
        val isSaveButtonEnabled: Boolean = false,
        val showRemoveNameConfirmationDialog: Boolean = false,
        val showBackendNameErrorDialog: Boolean = false,
        val backendErrorMessage: String = "",
        val inputFieldState: InputFieldState = InputFieldState(
            status = InputFieldStatus.DefaultStatus(
                icon = { _ -> Icon(painterResource(Ids.icon), contentDescription = null) }
            ),
            labelTextResource = StringIds.LABEL_FIRST_NAME
        )
    )

    sealed interface Intent {
        data class SetRemoveNameDialogVisibility(val shouldShow: Boolean) : Intent
        data object RemoveNameConfirmClicked : Intent
        data object SaveNameClicked : Intent
        data class NameUpdated(val text: String) : Intent
        data class SetBackendErrorDialogVisibility(val shouldShow: Boolean) : Intent
    }

    /**
     * Single entry point for UI actions: dialog toggles change state synchronously, while save,
     * removal and text changes run coroutines.
     */
    fun handleIntent(firstNameIntent: Intent) {
        when (firstNameIntent) {
            is Intent.SetRemoveNameDialogVisibility -> setRemoveNameDialogVisibility(firstNameIntent.shouldShow)
            Intent.RemoveNameConfirmClicked -> removeName()
            Intent.SaveNameClicked -> updateName()
            is Intent.NameUpdated -> onTextChanged(firstNameIntent.text)
            is Intent.SetBackendErrorDialogVisibility -> setBackendErrorDialogVisibility(
                firstNameIntent.shouldShow
            )
        }
    }

    /**
     * The confirmation dialog closes before the launch, and the delete event is tracked before the
     * server call, so the event is recorded even if the removal then fails.
     */
    fun removeName() {
        setRemoveNameDialogVisibility(false)
        viewModelScope.launch {
            avoHelper.saveData().trackFirstNameDelete()
            updateFirstName(true)
        }
    }

    /**
     * The update event is tracked after updateFirstName returns, and that happens whether or not
     * the server succeeded, because updateFirstName catches every exception except cancellation.
     */
    fun updateName() {
        viewModelScope.launch {
            updateFirstName(false)
            avoHelper.saveData().apply {
                // True means an existing name was replaced rather than set for the first time,
                // judged by the name loaded at start.
                trackFirstNameUpdate(
                    firstNameUpdated = mutableState.value.userPreviousFirstName.isNotEmpty()
                )
            }
        }
    }

    sealed interface Effect {
        data object FinishWithResultOk : Effect
    }


    /**
     * The text is stored at once so the field reflects every keystroke, and validation follows
     * asynchronously.
     */
    fun onTextChanged(inputText: String) {
        mutableState.update { it.copy(currentTextInput = inputText) }

        viewModelScope.launch {
            // The check runs on Dispatchers.Default, and the fallback load runs on Dispatchers.IO.
            val nameViolatesForbiddenTerms = withContext(Dispatchers.Default) {
                // Loaded names are cached only when the request succeeds
                val forbidden = forbiddenMemberNames
                    ?: withContext(Dispatchers.IO) {
                        try {
                            CommunicationHelper.getForbiddenMemberNames(context)
                                ?.also { forbiddenMemberNames = it } ?: ForbiddenMemberNames()
                        } catch (e: Exception) {
                            // A failed or null load gives an empty ForbiddenMemberNames for this
                            // single check and is not cached.
                            ForbiddenMemberNames()
                        }
                    }
                forbidden.isForbiddenName(context, inputText)
            }

            // The input changed while checking; this result is stale
            if (mutableState.value.currentTextInput != inputText) return@launch

            // The whole field state is replaced here, so its other fields fall back to their
            // defaults.
            if (nameViolatesForbiddenTerms) {
                mutableState.update {
                    it.copy(
                        ifInForbiddenName = true,
                        isSaveButtonEnabled = false,
                        inputFieldState = InputFieldState(
                            status = InputFieldStatus.ErrorStatus(showErrorIcon = true),
                            labelTextResource = StringIds.LABEL_FIRST_NAME_ERROR
                        )
                    )
                }
                return@launch
            }

            // Example: with a stored name of "Anna", input "Anna" or "" leaves saving disabled,
            // while "Ann" enables it. The removal path does not depend on this flag.
            mutableState.update {
                val isSaveEnabled =
                    inputText.isNotEmpty() &&
                            inputText != it.userPreviousFirstName

                // The existing field state is kept, but its status becomes a DefaultStatus built
                // with no arguments rather than the icon variant from the State defaults.
                it.copy(
                    ifInForbiddenName = false,
                    isSaveButtonEnabled = isSaveEnabled,
                    inputFieldState = it.inputFieldState.copy(
                        status = InputFieldStatus.DefaultStatus(),
                        labelTextResource = StringIds.LABEL_FIRST_NAME
                    )
                )
            }
        }
    }

}
