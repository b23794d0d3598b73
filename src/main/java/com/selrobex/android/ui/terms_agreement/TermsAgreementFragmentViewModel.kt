/*
 * Keeps the screen state as LiveData and maps it through ViewStateMapper into a ViewState holding
 * the page URL, which the fragment loads. The init block seeds the state from saved arguments.
 * TermsWebViewController calls markFirstLoadComplete, onPageLoaded and onLoadingStarted, and the
 * last two are passed on to routing.
 */
package com.selrobex.android.ui.terms_agreement

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.viewmodel.AbstractViewModel
import navigation.TermsAgreementRouting
import kotlinx.coroutines.launch

class TermsAgreementFragmentViewModel(
    appContext: Context,
    private val stateMapper: ViewStateMapper,
    private val routing: TermsAgreementRouting,
    private val savedStateHandle: SavedStateHandle,
) : AbstractViewModel(appContext as Application) {

    val routeLiveData = routing.routeLiveData()

    data class State(
        val isTerms: Boolean = false,
        val appLanguage: AppLanguage? = null,
        val marketCode: String = "",
        val isGermany: Boolean = false,
        val firstTimeLoadingUrl: Boolean = true,
        val isDarkMode: Boolean = false,
    )

    data class ViewState(
        val url: String,
    )

    /**
     * Starting from a default State keeps the value non-null, so each checkNotNull on it holds.
     */
    private val mutableState = MutableLiveData(State())
    /**
     * The mapping runs again on every state change, including a change to firstTimeLoadingUrl
     * alone. That yields the same URL, which ViewStateBinder then skips.
     */
    private val viewState: LiveData<ViewState> =
        mutableState.map(stateMapper::toViewState)

    val state: State? get() = mutableState.value

    init {
        // If the saved keys are missing, isTerms is false and appLanguage is null, which gives the
        // privacy policy URL with no "l" parameter.
        mutableState.value = checkNotNull(mutableState.value).copy(
            isTerms = savedStateHandle.get<Boolean>("others_is_terms") ?: false,
            appLanguage = savedStateHandle.get<String>("others_privacy_policy_language")
                ?.let { AppLanguage.findByFullLocaleKey(it) },
        )

        // The coroutine is cancelled when viewModelScope is cleared. Its result is stored in
        // dataResult.
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // reserve
    }

    fun onPageLoaded() {
        routing.onPageLoaded()
    }

    fun markFirstLoadComplete() {
        // Only the flag changes, so the onPageFinished check in the controller fires once per view
        // model.
        mutableState.value = checkNotNull(mutableState.value).copy(
            firstTimeLoadingUrl = false
        )
    }

    fun onLoadingStarted() {
        routing.onLoadingStarted()
    }

    val viewStateLiveData: LiveData<ViewState> get() = viewState
}
