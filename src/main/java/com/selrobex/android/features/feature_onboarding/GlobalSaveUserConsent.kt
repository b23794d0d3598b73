/*
 * Records the user's acceptance of consents during onboarding. It writes a consent DTO and label
 * to the core data store, then asks the consent saver for push and marketing consent, each with a
 * callback that stores follow-up state. Terms acceptance is then stored as false. Only with a
 * linked social account does it reset the step index, stamp the consent time, refresh app state
 * and run the marketing attribute use case.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LabelProvider
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import i8.ConsentSaver
import i8.MarketingTrackingSaver
import java.util.Calendar

internal suspend fun OnboardingViewModel.globalSaveUserConsent(
    appContext: Context,
    labelProvider: LabelProvider,
) {
    val coreDataStore = coreDataStore
    // This DTO is built fresh, unlike the marketing callback below, which edits the stored consent
    // params.
    coreDataStore.saveConsents(appContext, UserConsentsDTO().apply { setConsent("true") })
    coreDataStore.saveLabel(appContext, labelProvider.label)

    // Push notifications
    consentSaver.save(
        ConsentSaver.ConsentSaveRequest(true, ConsentType.PushNotifications),
        {},
        { pushConsentBlock(appContext) },
    )

    // Marketing
    consentSaver.save(
        ConsentSaver.ConsentSaveRequest(true, ConsentType.MarketingMaterial),
        {},
        { labelProvider ->
            coreDataStore.consentParams(appContext).apply { setMarketingConsent("true") }.let { params ->
                coreDataStore.saveConsents(appContext, params)
                // Here labelProvider is the callback's own argument, which shadows the function
                // parameter, so this label can differ from the one saved earlier.
                coreDataStore.saveLabel(appContext, labelProvider.label)
                coreDataStore.setConsentFlag(appContext, true)
            }
        },
    )

    coreDataStore.setTermsAccepted(appContext, false)

    if (!coreDataStore.isSocialLinked(appContext)) return

    coreDataStore.setStepIndex(appContext, 0)
    // Stores the current moment, converted through toUtcCalendar, as epoch milliseconds.
    coreDataStore.setLastConsentTime(
        appContext,
        GeneralUtilsHolder.generalUtils.toUtcCalendar(Calendar.getInstance()).timeInMillis,
    )
    AppUtils.instance.refreshAppState(appContext)
    marketingAttributeUseCase.run(
        MarketingTrackingSaver.MarketingTrackingRequest(true),
        {},
        { labelProvider ->
            coreDataStore.setMarketingEnabled(appContext, true)
            coreDataStore.saveLabel(appContext, labelProvider.label)
            coreDataStore.setAnalyticsEnabled(appContext, false)
        },
    )
}
