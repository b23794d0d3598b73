/*
 * Records a global user consent. It stores a consented DTO and the label, saves push notification
 * and marketing material consents, and clears the consent-required flag. Only when the counter
 * should reset does it zero the counter, store the current time, notify app utilities and send
 * marketing tracking to the server. Each saver's second callback reruns the label step with the
 * new label provider.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LabelProvider
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import consent.ConsentSaver
import consent.MarketingTrackingSaver
import java.util.Calendar

internal suspend fun NewMemberNameSuggestionFragmentViewModel.globalSaveUserConsentStep(
    appContext: Context,
    labelProvider: LabelProvider
) {
    val userConsentsDto = UserConsentsDTO().apply {
        setConsented("true")
    }
    dsManager.saveUserConsents(appContext, userConsentsDto)
    dsManager.saveLabel(appContext, labelProvider.label)

    // The first callback does nothing, and push notification consent is requested before marketing
    // material consent.
    consentSaver.execute(
        ConsentSaver.ConsentSaveRequest(
            true,
            ConsentType.PushNotifications
        ),
        { },
        { newLabelProvider ->
            globalSaveUserConsentLabelStep(
                appContext,
                newLabelProvider
            )
        }
    )

    consentSaver.execute(
        ConsentSaver.ConsentSaveRequest(
            true,
            ConsentType.MarketingMaterial
        ),
        { },
        { newLabelProvider ->
            globalSaveUserConsentLabelStep(
                appContext,
                newLabelProvider
            )
        }
    )

    dsManager.setConsentRequired(appContext, false)
    // A false or null answer returns early, skipping the counter reset, reset time, app
    // notification and server upload.
    if (dsManager.shouldResetCounter(appContext) != true) return
    dsManager.saveCounter(appContext, 0)

    val generalUtils = GeneralUtilsHolder.getGeneralUtils()
    // The reset time comes from a clone of the current calendar.
    val today = generalUtils.cloneCalendar(Calendar.getInstance())
    dsManager.saveResetTime(appContext, today.timeInMillis)

    AppUtils.getAppUtils().onConsentsSaved(appContext)
    saveUserMarketingAttributeTrackingToServer.execute(
        MarketingTrackingSaver.MarketingTrackingRequest(
            true
        ),
        { },
        { newLabelProvider ->
            globalSaveUserConsentLabelStep(
                appContext,
                newLabelProvider
            )
        }
    )

}
