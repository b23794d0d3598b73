/*
 * Runs as a suspend extension on the view model. It writes the consent flag first and then sends
 * one view event built from the current state.
 */
package com.selrobex.android.ui.ai_assistant.viewmodel

import app.analytics.AvoEventTracker
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider

/** Stores the Smart Assistant privacy consent and logs the view event. */
internal suspend fun SmartAssistantViewModel.sendPrivacyConsentAnalytics() {
    dsManager.setPrivacyConsent(application, true)
    val helper = (avoHelper.saveData() as AvoEventTracker)
    val eventID = UuidProvider.instance.generateUuid()
    // The variant is "B" only when isPlatformApiState is true; false or a null state gives "A".
    val platformTest = if (_state.value?.isPlatformApiState == true) "B" else "A"
    // A missing state or origin is sent as the literal text "Null".
    val origin = _state.value?.origin ?: "Null"
    val analyticsIdentifier = _state.value?.analyticsIdentifier ?: ""
    helper.viewSmartAssistant(
        origin,
        eventID,
        platformTest,
        analyticsIdentifier
    )
}
