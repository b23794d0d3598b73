/*
 * Records the user's consents after registration. It first stores a global consent and the label
 * from labelProvider. It then asks consentSaver to save the push-notification consent and the
 * marketing-material consent; on success, each callback updates the stored consents. Last, it
 * clears the consent-pending flag and, only when a counter reset is needed, resets the counter,
 * records the reset time, calls the account broadcast and saves marketing tracking to the server.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LabelProvider
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import i8.ConsentParams
import i8.ConsentSaver
import i8.MarketingTrackingSaver
import java.util.Calendar

internal suspend fun AbstractRegistrationFragment.saveUserConsents(labelProvider: LabelProvider, appContext: Context) {
    val cds = coreDataStore()
    // These values are written before either server request is made.
    cds.setUserConsents(appContext, UserConsentsDTO().apply {
        setGlobalConsent("true")
    })
    cds.setConsentLabel(appContext, labelProvider.getLabel())
    consentSaver().execute(
        ConsentSaver.ConsentSaveRequest(
            true,
            ConsentType.PushNotifications
        ), {}) {
            // Consents are re-read from the store when the callback runs, so they include any
            // write made after this function started.
            val consents = cds.getUserConsents(appContext)
            (consents as? ConsentParams)?.run {
                setConsentValue("true")
                cds.setUserConsents(appContext, this)
                // `it` is the callback's result, and its label replaces the one set from
                // labelProvider.
                cds.setConsentLabel(appContext, it.getLabel())
                cds.setMarketingConsentSaved(appContext, true)
            }
    }
    consentSaver().execute(
        ConsentSaver.ConsentSaveRequest(
            true,
            ConsentType.MarketingMaterial
        ), {}) {
            val consents = cds.getUserConsents(appContext)
            (consents as? ConsentParams)?.run {
                setConsentValue("true")
                cds.setUserConsents(appContext, this)
                cds.setConsentLabel(appContext, it.getLabel())
                cds.setMarketingConsentSaved(appContext, true)
            }
    }
    // This runs whatever the two requests returned, because their failure callbacks are empty.
    cds.setConsentPending(appContext, false)
    // Nothing more to do unless the counter has to be reset
    if (!cds.isCounterResetNeeded(appContext)) return
    cds.setCounterValue(appContext, 0)
    // The reset time is the current time in milliseconds, read from a clone of a fresh Calendar.
    cds.setLastResetTime(
        appContext,
        GeneralUtilsHolder.getGeneralUtils().cloneCalendar(Calendar.getInstance()).timeInMillis
    )
    AppUtils.getInstance().broadcastAccountDeleted(appContext)
    // The tracking flags change only on success, and the failure callback is empty, so on failure
    // the pending flag keeps its value.
    saveUserMarketingAttributeTrackingToServerUseCase().execute(MarketingTrackingSaver.MarketingTrackingRequest(true),
        {},
        {
            cds.run {
                setMarketingTrackingSaved(appContext, true)
                setConsentLabel(appContext, it.getLabel())
                setMarketingTrackingPending(appContext, false)
            }
        })
}
