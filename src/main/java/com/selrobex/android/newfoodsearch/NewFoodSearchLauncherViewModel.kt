package com.selrobex.android.newfoodsearch

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Observes premium status and trial quota, resolving the launcher UI state
 * and running a one-time quota sync.
 */
internal class NewFoodSearchLauncherViewModel(
    private val appCtx: Context,
    private val trialQuotaUseCase: SfsTrialUseCase,
    private val remoteConfigHelper: TrialVariantChecker
) : AbstractViewModel(appCtx as Application) {

    // Emits true after the timeout so that a state which is still undetermined
    // (premium status or trial quota) falls back from Skeleton.
    private val readyFlag = MutableStateFlow(false)

    /**
     * Combined UI state: premium status + trial quota -> launcher button states.
     * Resolves Skeleton to DefaultTakePhoto after the timeout when state cannot be determined.
     */
    val uiState: StateFlow<LauncherUiState> = combine(
        PremiumStatusManager.getInstance().state,
        trialQuotaUseCase.observeTrialState(),
        readyFlag
    ) { premium, quota, waitedTooLong ->
        resolveUiState(premium, quota, waitedTooLong)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        resolveUiState(
            PremiumStatusManager.getInstance().state.value,
            trialQuotaUseCase.observeTrialState().value,
            waitedTooLong = false
        )
    )

    /**
     * Both coroutines start at construction, before any collector subscribes to uiState.
     */
    init {
        // After the timeout, re-resolve with waitedTooLong=true
        viewModelScope.launch {
            // Until this fires, an unloaded premium status or a null variant B quota keeps the
            // buttons on Skeleton.
            delay(LAUNCHER_SKELETON_TIMEOUT_MS)
            readyFlag.value = true
        }

        // One-time quota synchronization: only for users eligible for the trial
        viewModelScope.launch {
            // Eligibility is judged once, on the values present at this moment. Later changes to
            // premium status or quota do not rerun the sync.
            val premiumState = PremiumStatusManager.getInstance().state.value
            val quotaState = trialQuotaUseCase.observeTrialState().value
            if (!TrialExperimentChecker.isEligibleForTrial(premiumState.isPremium, quotaState, remoteConfigHelper.getVariant())) return@launch
            try {
                trialQuotaUseCase.refreshTrialState()
            } catch (e: CancellationException) {
                // Rethrown so that clearing the ViewModel still cancels this coroutine, instead of
                // the cancellation being logged as a failure.
                throw e
            } catch (e: Exception) {
                // A failed sync is only logged and is not retried.
                LoggerHolder.logger.logException("SfsTrialQuotaSync", e)
            }
        }
    }

    /**
     * Set once and never reset, so the event is logged at most once per ViewModel instance.
     */
    private var trackedActivation = false

    private fun resolveUiState(
        premium: PremiumStatusManager.PremiumStatus,
        quota: Int?,
        waitedTooLong: Boolean
    ): LauncherUiState =
        LauncherStateResolver.resolve(premium, quota, remoteConfigHelper.getVariant(), waitedTooLong)

    /**
     * Logs the `page_view_food_launcher` event once, with [origin] as parameter.
     * Silent while the premium status is not loaded and for premium users.
     */
    fun trackLauncherActivationEvent(origin: String) {
        if (trackedActivation) return
        val premiumStatus = PremiumStatusManager.getInstance().state.value
        // The flag is not set on these early returns, so a later call can still log once the
        // status has loaded.
        if (!premiumStatus.isStatusLoaded || premiumStatus.isPremium) return
        trackedActivation = true
        viewModelScope.launch {
            IAnalyticsUtils.logEvent(appCtx,"page_view_food_launcher", arrayOf(arrayOf("origin", origin)))
        }
    }

    companion object {
        // 3 seconds before falling back from Skeleton.
        private const val LAUNCHER_SKELETON_TIMEOUT_MS = 3_000L
    }
}
