/*
 * A view model for a screen that edits a member name. It keeps one State in LiveData, and each UI
 * callback replaces it with a modified copy. viewStateLiveData derives the screen's ViewState from
 * that State through stateMapper.toViewState. prepareData loads the forbidden names and the
 * current username. Each name edit schedules a validity check after a 300 ms delay. onCtaClicked
 * sends the name to the server and reports every outcome through the routing object's events.
 */
package com.selrobex.android.features.feature_change_member_name.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.account.CheckMemberNameUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.changename.MemberNameViewModel
import viewstate.ChangeMemberNameLayoutData
import viewstate.ChangeMemberNameStateMapper

/**
 * appCtx must be an Application, because both the superclass call and init cast it.
 */
class ObtaToViewModel(
    appCtx: Context,
    private val routing: MemberNameViewModel,
    private val stateMapper: ChangeMemberNameStateMapper,
    private val checkMemberName: CheckMemberNameUseCase,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appCtx as Application) {

    /**
     * Typed as LiveData but created as a MutableLiveData holding a default State, so every
     * writer's `is MutableLiveData` check passes and checkNotNull holds.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())

    /**
     * Events are only posted through routing here; this class never reads them.
     */
    private val routingLiveData: LiveData<MemberNameViewModel.MemberNameEvent> = routing.events

    private val viewStateLiveData: LiveData<ViewState> =
        stateLiveData.transformLiveData { state -> stateMapper.toViewState(state) }

    init {
        // dataResult and loadData come from AbstractViewModel; the result is assigned from a
        // viewModelScope coroutine.
        viewModelScope.launch {
            dataResult.value = loadData(appCtx as Application)
        }
    }

    /**
     * A check runs only for a trimmed name of at least 3 characters, once forbidden names are
     * loaded. For example, "ab" returns early and isMemberNameValid stays null from
     * onMemberNameChanged.
     */
    private fun checkName() {
        val memberName = getTrimmedMemberName()

        // memberName empty don't check
        if (memberName.isEmpty()) {
            return
        }

        // names shorter than 3 characters are not checked
        if (memberName.length < 3) {
            return
        }

        // While prepareData has not stored forbidden names, because it is still loading or failed,
        // no check runs and the name stays unchecked.
        val forbiddenMemberNames = getState()?.forbiddenMemberNames ?: return

        viewModelScope.launch {
            // Every edit launches its own coroutine, which acts as a debounce. If "abcd" is
            // followed within 300 ms by "abcde", the first coroutine wakes, sees "abcde" differs
            // from "abcd" and stops, so only the last edit reaches the use case.
            delay(300)

            // the name changed meanwhile, a newer check follows
            if (getTrimmedMemberName() != memberName) {
                return@launch
            }

            // onRejected is empty, so a rejected check leaves isMemberNameValid null. onResult
            // stores the Boolean in a fresh copy of the current State.
            checkMemberName.execute(
                CheckMemberNameUseCase.Params(
                    memberName = memberName,
                    forbiddenNames = forbiddenMemberNames
                ), onRejected = {

                }, onResult = { isMemberNameValid ->
                    if (stateLiveData is MutableLiveData) {
                        stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                            isMemberNameValid = isMemberNameValid
                        )
                    }
                })
        }
    }

    private fun getTrimmedMemberName(): String {
        // Leading and trailing whitespace is ignored. A missing state or name yields "", which
        // checkName treats as nothing to check.
        return getState()?.memberName?.trim()?.toString() ?: ""
    }

    fun getState(): State? {
        return stateLiveData.value
    }

    /**
     * isMemberNameValid is tri-state, so while it is null, meaning unchecked, both this and
     * isMemberNameValid() return false.
     */
    fun isMemberNameInvalid(): Boolean {
        return getState()?.isMemberNameValid == false
    }

    fun isMemberNameValid(): Boolean {
        return getState()?.isMemberNameValid == true
    }

    /**
     * Only records the measurements and focus in State; any spacing calculation is left to
     * stateMapper.
     */
    fun onInputLayoutChanged(
        hasFocus: Boolean,
        layoutHeight: Int,
        scrollViewHeight: Int,
        titleTextHeight: Int,
        titleTextTopMargin: Int,
        titleTextBottomPadding: Int,
        isTitleTextFocused: Boolean,
        changeMemberNameInputHeight: Int,
        changeMemberNameInputTopMargin: Int,
        changeMemberNameInputBottomPadding: Int,
        changeMemberNameInputTopCoordinate: Int,
        extraScrollingSpaceLayoutParams: ViewGroup.LayoutParams
    ) {
        if (stateLiveData is MutableLiveData) {
            // hasFocus and extraSpaceParams are body properties, which a data class copy() does
            // not carry over. They are set on the new copy here, and every other copy() in this
            // class resets them to null.
            stateLiveData.value = checkNotNull(stateLiveData.value).copy().apply {
                extraSpaceParams = State.ExtraSpaceCalculationParams(
                    layoutHeight = layoutHeight,
                    scrollViewHeight = scrollViewHeight,
                    titleTextHeight = titleTextHeight,
                    titleTextTopMargin = titleTextTopMargin,
                    titleTextBottomPadding = titleTextBottomPadding,
                    isTitleTextFocused = isTitleTextFocused,
                    changeMemberNameInputHeight = changeMemberNameInputHeight,
                    changeMemberNameInputTopMargin = changeMemberNameInputTopMargin,
                    changeMemberNameInputBottomPadding = changeMemberNameInputBottomPadding,
                    changeMemberNameInputTopCoordinate = changeMemberNameInputTopCoordinate,
                    currentExtraScrollingSpaceLayoutParams = extraScrollingSpaceLayoutParams,
                    hasMemberNameInputFocus = hasFocus
                )

                this.hasFocus = hasFocus
            }
        }

    }

    /**
     * Submits the trimmed name: dismiss first, then the server call, then either confirmation or
     * error events.
     */
    fun onCtaClicked() {
        viewModelScope.launch {
            try {
                // A null name ends the coroutine silently, before any event is posted.
                val memberName = getState()?.memberName ?: return@launch
                val trimmedMemberName = memberName.trim().toString()

                routing.postDismiss()

                // The request runs on the IO dispatcher, and the coroutine resumes on the main
                // thread for the events.
                val xmlResponse = withContext(Dispatchers.IO) {
                    CommunicationHelper.initiateUpdateUserName(getApplication(), trimmedMemberName)
                }

                // Any reply other than "OK", ignoring case, is treated as an error text and passed
                // to the error event as is.
                if (!xmlResponse.equals("OK", ignoreCase = true)) {
                    routing.postGoBack()
                    routing.postShowChangeNameError(xmlResponse)
                    return@launch
                }

                // The name is stored locally only after the server accepts it.
                Credentials.saveMemberName(getApplication(), trimmedMemberName)

                // The request code comes from the saved "page_request_code" entry, falling back to
                // 65000 when it is absent.
                routing.postConfirmationForResult(
                    pageRequestCode = stateHandle.get<Int>("page_request_code")
                        ?: 65000
                )
            } catch (e: Exception) {
                // FSNetworkException produces a remote op error event. Other exceptions, apart
                // from cancellation, produce a change name error event.
                if (e is CancellationException) throw e
                // Network failures post a remote op error without the go-back event; other
                // exceptions go back and show their message, or "" when it is null.
                if (e is FSNetworkException) {
                    routing.postRemoteOpError(RemoteOpResult(false, Bundle(), e))
                } else {
                    routing.postGoBack()
                    routing.postShowChangeNameError(e.message ?: "")
                }
            }
        }
    }

    fun getRoutingLiveData(): LiveData<MemberNameViewModel.MemberNameEvent> {
        return routingLiveData
    }

    fun getViewStateLiveData(): LiveData<ViewState> {
        return viewStateLiveData
    }

    /**
     * Validity is reset to null before checking, so a verdict for the previous text is never shown
     * next to the new text.
     */
    fun onMemberNameChanged(memberName: String) {
        if (stateLiveData is MutableLiveData) {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                memberName = memberName,
                isMemberNameValid = null
            )
        }

        checkName()
    }

    /**
     * Any scroll sets shouldDisplayActionBarTitleText to true, and nothing in this class sets it
     * back.
     */
    fun onScrollChanged(scrollY: Int, pageTitleViewY: Float, pageTitleViewHeight: Int) {
        if (stateLiveData is MutableLiveData) {
            stateLiveData.value = checkNotNull(stateLiveData.value).copy(
                shouldDisplayActionBarTitleText = true,
                scrollY = scrollY,
                pageTitleViewY = pageTitleViewY,
                pageTitleViewHeight = pageTitleViewHeight
            )
        }
    }

    /**
     * The fetch runs in the caller's context, but the State write switches to Main, because
     * LiveData.value may only be set on the main thread.
     */
    override suspend fun prepareData(context: Context) {
        try {
            val forbiddenMemberNames = CommunicationHelper.getForbiddenMemberNames(context)

            withContext(Dispatchers.Main) {
                if (stateLiveData is MutableLiveData) {
                    stateLiveData.value = checkNotNull(stateLiveData.value)
                        .copy(
                            currentMemberName = Credentials.load(context)?.username,
                            forbiddenMemberNames = forbiddenMemberNames
                        )
                }
            }
        } catch (e: Exception) {
            // A failed load is reported as a remote op error, since no name can be checked
            // without it.
            if (e is CancellationException) throw e
            // Without forbidden names checkName never runs, so the load failure is surfaced as a
            // remote op error.
            routing.postRemoteOpError(RemoteOpResult(false, Bundle(), e))
        }
    }

    /**
     * Immutable inputs to stateMapper. Null fields mean not yet known: no text typed, nothing
     * loaded, or no check finished.
     */
    data class State(
        val memberName: String? = null,
        val currentMemberName: String? = null,
        val forbiddenMemberNames: ForbiddenMemberNames? = null,
        val isMemberNameValid: Boolean? = null,
        val shouldDisplayActionBarTitleText: Boolean? = null,
        val scrollY: Int? = null,
        val pageTitleViewY: Float? = null,
        val pageTitleViewHeight: Int? = null
    ) {
        /**
         * Mutable and outside the constructor, so equals, hashCode and copy() ignore both fields.
         */
        var hasFocus: Boolean? = null
        var extraSpaceParams: ExtraSpaceCalculationParams? = null

        /**
         * Raw view measurements captured in onInputLayoutChanged, kept for the extra scrolling
         * space calculation.
         */
        data class ExtraSpaceCalculationParams(
            val layoutHeight: Int,
            val scrollViewHeight: Int,
            val titleTextHeight: Int,
            val titleTextTopMargin: Int,
            val titleTextBottomPadding: Int,
            val isTitleTextFocused: Boolean,
            val changeMemberNameInputHeight: Int,
            val changeMemberNameInputTopMargin: Int,
            val changeMemberNameInputBottomPadding: Int,
            val changeMemberNameInputTopCoordinate: Int,
            val currentExtraScrollingSpaceLayoutParams: ViewGroup.LayoutParams,
            val hasMemberNameInputFocus: Boolean
        )
    }

    /**
     * Display-ready output of stateMapper, recomputed from each new State.
     */
    data class ViewState(
        val nameInputText: String,
        val currentNameText: String,
        val footerErrorHelperText: String,
        val footerHelperText: String,
        val isErrored: Boolean,
        val isValidated: Boolean,
        val isDefault: Boolean,
        val isProgressVisible: Boolean,
        val isContinueButtonEnabled: Boolean,
        val actionBarTextViewText: String,
        val extraSpaceCalculationResult: ChangeMemberNameLayoutData.ExtraSpaceCalculationResult?,
        val scrollToY: Int?,
        val isActionBarTextViewVisible: Boolean,
        val isSignInSeparatorVisible: Boolean,
    )
}
