/*
 * Records an accepted consent by marking the stored consents accepted, saving them back, then
 * storing the item's name and an accepted flag.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.NamedItem

internal suspend fun OnboardingViewModel.saveUserConsent(appContext: Context, acceptedConsent: NamedItem) {
    val savedUserConsents = dsManager.getUserConsents(appContext)

    // The accepted value is passed as the string "true", not as a boolean.
    savedUserConsents.setAccepted("true")
    dsManager.saveUserConsents(
        context = appContext,
        userConsents = savedUserConsents,
    )
    dsManager.saveConsentRawResourceId(
        context = appContext,
        consentRawResourceId = acceptedConsent.name,
    )
    dsManager.saveUserAcceptedConsent(
        context = appContext,
        userAcceptedConsent = true,
    )
}
