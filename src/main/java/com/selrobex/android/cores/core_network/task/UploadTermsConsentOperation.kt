/*
 * Uploads the user's terms consent and then the push-notification consent, saving the results in
 * local storage. Each upload passes a callback as its third argument to execute, and that callback
 * stores the returned name as the consent guid. The terms callback also clears the pending-terms
 * flag. If marketing attribute tracking is still pending, it resets the retry schedule and uploads
 * that too.
 */
package com.selrobex.android.cores.core_network.task

import app.factories.WidgetComponentProvider
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_network.util.NetworkOperation
import domain.MarketingAttributeUpdater
import domain.SaveUserConsent
import java.util.Calendar

class UploadTermsConsentOperation: NetworkOperation() {
    override suspend fun startOperation(appContext: Context) {
        try {
            // Without a signed-in user nothing is uploaded and no stored flag changes.
            if (!Credentials.isSignedIn()) return
            val saveUserConsentToServer = WidgetComponentProvider().getFeatureProvider(appContext)
            val saveUserMarketingAttributeTrackingToServer = WidgetComponentProvider().getNutritionCache(appContext)
            val dsManager = WidgetComponentProvider().getUtilityHelper(appContext)
            // The stored guid is sent as the label of the terms consent; each callback later
            // overwrites it with the name it receives, or with an empty string when that is null.
            val termsLabel = dsManager.getConsentGuid(appContext)

            //Upload consent for TermsAndConditions
            saveUserConsentToServer.execute(SaveUserConsent.SaveUserConsentToServerParams(true, ConsentType.TermsAndConditions, termsLabel), { }, { labelProvider ->
                val usrConsentsDTO = UserConsentsDTO()
                // A new consents object with only push notifications set replaces the stored one;
                // the push callback later reads it back and sets the same field again.
                usrConsentsDTO.setPushNotifications("true")
                dsManager.setUserConsents(appContext, usrConsentsDTO)
                dsManager.setConsentGuid(appContext, labelProvider?.name.orEmpty())
                //Upload consent for PushNotifications
                saveUserConsentToServer.execute(SaveUserConsent.SaveUserConsentToServerParams(true, ConsentType.PushNotifications, ""), { }, { labelProvider ->
                    val params = dsManager.getUserSettingsUserConsent(appContext)
                    params.setPushNotifications("true")
                    dsManager.setUserConsents(appContext, params)
                    dsManager.setConsentGuid(appContext, labelProvider?.name.orEmpty())
                    dsManager.setPushConsentSaved(appContext, true)
                })
                // This flag is cleared in the terms callback as soon as the push upload call
                // returns, without depending on the push callback.
                dsManager.setNeedToUploadTermsConsent(appContext, false)
                if (dsManager.isNeedToUploadMarketingAttributeTracking(appContext)) {
                    // Zero attempts and a next-call time of now, in UTC milliseconds from
                    // toUtcCalendar, are stored before the marketing upload starts.
                    dsManager.setServerCallAttempts(appContext, 0)
                    val calendar = Calendar.getInstance()
                    val millis =
                        GeneralUtilsHolder.generalUtils.toUtcCalendar(calendar).timeInMillis
                    dsManager.setNextServerCallTime(appContext, millis)
                    BroadcastSupportHolder.broadcastSupport.broadcastAccountDeleted(appContext)
                    saveUserMarketingAttributeTrackingToServer.execute(
                        MarketingAttributeUpdater.UpdateOptions(true), { }, { lableProvider ->
                            dsManager.setUserSettingsMarketingAttributeTracking(appContext, true)
                            // The callback value gives the guid only when it is a NamedItem;
                            // otherwise an empty string is stored.
                            dsManager.setConsentGuid(appContext, (lableProvider as? NamedItem)?.name.orEmpty())
                        })
                }
            })
        } catch (e: Exception) {
            // Upload failures are ignored.
        }
    }
}
