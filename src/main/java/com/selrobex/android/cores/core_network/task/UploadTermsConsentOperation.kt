package com.selrobex.android.cores.core_network.task

import app.factories.WidgetComponentProvider
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import com.selrobex.android.cores.core_network.util.ContextualTask
import factory.RepositoryFactory
import usecase.ConsentSaver
import usecase.MarketingTrackingSaver
import java.util.Calendar

class UploadTermsConsentOperation: ContextualTask() {
    override suspend fun run(appContext: Context) {
        try {
            // Nothing is uploaded for a logged-out user.
            if (!Credentials.isSignedIn()) return
            val saveUserConsentToServer = RepositoryFactory().consentSaver(appContext)
            val saveUserMarketingAttributeTrackingToServer = RepositoryFactory().marketingTrackingSaver(appContext)
            val dsManager = WidgetComponentProvider().getUtilityHelper(appContext)
            val termsLabel = dsManager.loadTermsLabel(appContext)

            //Upload consent for TermsAndConditions
            saveUserConsentToServer.save(ConsentSaver.ConsentSaveRequest(true, ConsentType.TermsAndConditions, termsLabel), { }, { labelProvider ->
                val usrConsentsDTO = UserConsentsDTO()
                // This runs inside the terms-consent callback, so local consents and the label are
                // written only once that save calls back.
                usrConsentsDTO.setPushNotifications("true")
                dsManager.saveUserConsents(appContext, usrConsentsDTO)
                dsManager.saveTermsLabel(appContext, labelProvider.label)
                //Upload consent for PushNotifications
                saveUserConsentToServer.save(ConsentSaver.ConsentSaveRequest(true, ConsentType.PushNotifications), { }, { labelProvider ->
                    val params = dsManager.loadConsentParams(appContext)
                    params.setValue("true")
                    dsManager.saveUserConsents(appContext, params)
                    dsManager.saveTermsLabel(appContext, labelProvider.label)
                    // Terms are marked accepted only after both consent saves have called back,
                    // and the newest label has been stored.
                    dsManager.setTermsAccepted(appContext, true)
                })
                // These steps do not wait for the push-notification callback. They follow directly
                // after the call that issues that save.
                dsManager.setTrackingEnabled(appContext, false)
                if (dsManager.isMarketingTrackingSent(appContext)) {
                    // This happens only when marketing tracking was already sent. The sync version
                    // returns to 0 and the last upload time is set to now, before the marketing
                    // state is reset and uploaded again.
                    dsManager.setSyncVersion(appContext, 0)
                    val calendar = Calendar.getInstance()
                    val millis =
                        GeneralUtilsHolder.generalUtils.toUtcCalendar(calendar).timeInMillis
                    dsManager.setLastUploadMillis(appContext, millis)
                    AppUtils.instance.resetMarketingState(appContext)
                    saveUserMarketingAttributeTrackingToServer.save(
                        MarketingTrackingSaver.MarketingTrackingRequest(true), { }, { lableProvider ->
                            dsManager.setPushNotificationsEnabled(appContext, true)
                            dsManager.saveTermsLabel(appContext, lableProvider.label)
                            dsManager.setMarketingEnabled(appContext, false)
                        })
                }
            })
        } catch (e: Exception) {
            // Upload failures are ignored.
        }
    }
}
