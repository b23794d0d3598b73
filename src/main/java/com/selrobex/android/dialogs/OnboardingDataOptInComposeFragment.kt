/*
 * Shows an onboarding data-consent dialog whose content is a Compose screen, and records the
 * user's answer. CreateScreenContent wires the screen's callbacks: agreeing launches one coroutine
 * that stores the consent flags, logs an agree save event and a privacy button action, then calls
 * onContinue and p5. Skip and later go straight to the host's callbacks. onCreate logs a view
 * event only on first creation; when the dialog is recreated from saved state, it calls p5
 * instead.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.os.Bundle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.ui.fragments.BaseComposeDialogFragment

import com.selrobex.android.R.string as AppStrings

import repository.RepositoryFactory

import kotlinx.coroutines.launch

import windowsize.WindowSizeCategory

class OnboardingDataOptInComposeFragment : BaseComposeDialogFragment() {
    /**
     * The host sets these callbacks after construction and each does nothing until then. Because
     * they are plain vars, a recreated fragment starts with the no-op defaults again.
     */
    var onContinue: () -> Unit = { }
    var onSkip: () -> Unit = { }
    var onLater: () -> Unit = { }

    @Composable
    override fun CreateScreenContent(
        windowSizeClass: WindowSizeCategory,
        shouldShowMiniAd: Boolean,
    ) {
        // This scope belongs to the composition, so a save still running is cancelled if this
        // content leaves composition.
        val scope = rememberCoroutineScope()
        OnboardingDataOptInScreen(
            onSkip = { onSkip() },
            onAgree = {
                scope.launch {
                    // These steps run in sequence in one coroutine, so if any call throws, the
                    // later steps, including onContinue and p5, are skipped.
                    processDataStoreManagerAndLeanPlum()
                    saveAgreeConsent()
                    trackPrivacyButtonClick()
                    onContinue()
                    p5()
                }
            },
            // Disagreeing is only logged; the dialog stays open.
            onDisagree = {
                scope.launch {
                    saveDisagreeConsent()
                }
            },
            onLater = { onLater() },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the dialog is being recreated, so the view event is logged only
        // once per real first showing.
        if (savedInstanceState != null) {
            p5()
        } else {
            lifecycleScope.launch {
                trackConsentViewed()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        DialogDecorator().decorate(dialog)
        return dialog
    }

    /**
     * Logs a save event with the custom dimension value set to agree. saveDisagreeConsent sends
     * the same event and differs only in that value.
     */
    private suspend fun saveAgreeConsent() {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the coroutine reaches this point.
        val context = requireContext()
        val scenarioName: String = "data_consent_opt_in_onboarding"
        val defaultDimensions: Boolean = false
        val requestType: String = "save"
        val eventName: String = "data_consent_save"
        val eventPrefix: String = "data_consent"

        IAnalyticsUtils.trackEvent(
            context,
            eventName,
            scenarioName,
            eventPrefix = eventPrefix,
            defaultDimensions = defaultDimensions,
            requestType = requestType,
            customDimensions = *arrayOf("value" to "agree"),
        )
    }

    private suspend fun saveDisagreeConsent() {
        val context = requireContext()
        val scenarioName: String = "data_consent_opt_in_onboarding"
        val defaultDimensions: Boolean = false
        val requestType: String = "save"
        val eventName: String = "data_consent_save"
        val eventPrefix: String = "data_consent"

        IAnalyticsUtils.trackEvent(
            context,
            eventName,
            scenarioName,
            eventPrefix = eventPrefix,
            defaultDimensions = defaultDimensions,
            requestType = requestType,
            customDimensions = *arrayOf("value" to "disagree"),
        )
    }

    /**
     * No event name is passed, so trackEvent falls back to its own default for that parameter. The
     * event is told apart from the saves by the view request type.
     */
    private suspend fun trackConsentViewed() {
        val context = requireContext()
        val scenarioName: String = "data_consent_opt_in_onboarding"
        val defaultDimensions: Boolean = false
        val requestType: String = "view"
        val eventPrefix: String = "data_consent"

        IAnalyticsUtils.trackEvent(
            context,
            scenarioName = scenarioName,
            eventPrefix = eventPrefix,
            defaultDimensions = defaultDimensions,
            requestType = requestType,
        )
    }

    private suspend fun trackPrivacyButtonClick() {
        val context = requireContext()
        val actionName: String = "button_data_privacy_consent"
        // The content type is looked up from the context on each click.
        val contentType = IAnalyticsUtils.getContentType(requireContext())
        IAnalyticsUtils.trackAction(context, actionName, contentType)
    }

    // Stores the given consent and, when tracking is enabled, registers the notification channel.
    private suspend fun processDataStoreManagerAndLeanPlum() {
        // A new RepositoryFactory is created for each lookup, and both lookups receive the current
        // context.
        val coreDataStore: CoreDataStore = RepositoryFactory().getCoreDataStore(requireContext())
        val eventLogger: AnalyticsTracker = RepositoryFactory().getAnalyticsTracker(requireContext())

        // Consent is recorded and marked as both given and answered on every agree, whether or not
        // tracking turns out to be enabled.
        coreDataStore.recordDataConsent(requireContext())
        coreDataStore.setDataConsentGiven(requireContext(), true)
        coreDataStore.setDataConsentAnswered(requireContext(), true)

        // The stored tracking flag copies the logger's current state. When that state is false,
        // the next line returns before the notification channel is registered.
        coreDataStore.setTrackingEnabled(requireContext(), eventLogger.isTrackingEnabled())

        if (!eventLogger.isTrackingEnabled()) return

        // The channel is registered with the application context, not the fragment's context.
        eventLogger.registerNotificationChannel(
            requireContext().applicationContext,
            getString(AppStrings.othersChannelTitle),
            FSNotificationChannels.Others
        )
    }
}
