/*
 * Records a new user's consents at the end of registration: accepted terms are saved locally, then
 * push-notification and marketing consents are each sent through saveUserConsent, and each success
 * updates the stored consent record and user name. The pending-registration flag is then cleared.
 * Only when the stored state reports registration complete does it reset the sync step, store a
 * consent-check time, broadcast a settings change and request the tracking update.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import usecases.MarketingAttributeUpdater
import usecases.SaveUserConsent
import java.util.Calendar

private suspend fun AbstractRegistrationFragment.globalSaveUserConsent(
    appContext: Context,
    item: NamedItem
) {
    // Store the accepted terms locally before sending the individual consents.
    val initialConsents = UserConsentsDTO()
    initialConsents.setTermsAndConditions("true")
    dsManager.saveUserConsents(appContext, initialConsents)
    dsManager.setUserName(appContext, item.name)

    val pushParams = SaveUserConsent.ConsentRequest(
        consent = true,
        consentType = ConsentType.PushNotifications
    )
    // The stored record is read again on success so the flag is added to what is already saved,
    // such as the terms flag, rather than replacing it. The response's name overwrites the one set
    // from item; an empty onError leaves local state unchanged.
    saveUserConsent.execute(
        pushParams,
        onError = { },
        onSuccess = { v ->
            val consents = dsManager.getUserConsents(appContext)
            consents.setPushNotifications("true")
            dsManager.saveUserConsents(appContext, consents)
            dsManager.setUserName(appContext, v.name)
            dsManager.setPushNotificationsEnabled(appContext, true)
        }
    )

    val marketingParams = SaveUserConsent.ConsentRequest(
        consent = true,
        consentType = ConsentType.MarketingMaterial
    )
    saveUserConsent.execute(
        marketingParams,
        onError = { },
        onSuccess = { v ->
            val consents = dsManager.getUserConsents(appContext)
            consents.setMarketingMaterial("true")
            dsManager.saveUserConsents(appContext, consents)
            dsManager.setUserName(appContext, v.name)
            dsManager.setMarketingMaterialEnabled(appContext, true)
        }
    )

    dsManager.setRegistrationPending(appContext, false)

    // Everything below, including the tracking request, is skipped unless the stored state reports
    // registration as complete.
    if (!dsManager.isRegistrationComplete(appContext)) return

    dsManager.setSyncStep(appContext, 0)
    val c = Calendar.getInstance()
    // The consent-check value is the time addOneWeek returns for the current calendar, stored in
    // epoch milliseconds.
    val validityEnd = GeneralUtilsHolder.generalUtils.addOneWeek(c).timeInMillis
    dsManager.setLastConsentCheck(appContext, validityEnd)
    BroadcastSupportHolder.broadcastSupport.broadcastSettingsChanged(appContext)

    val updateOptions = MarketingAttributeUpdater.UpdateOptions(appTrackingGranted = true)
    // Local tracking and attribution flags are set only on success, so a failed call leaves them
    // as they were.
    marketingTrackingUseCase.execute(
        updateOptions,
        onError = { },
        onSuccess = {
            dsManager.setTrackingEnabled(appContext, true)
            dsManager.setUserName(appContext, it.name)
            dsManager.setAttributionEnabled(appContext, true)
        }
    )
}
