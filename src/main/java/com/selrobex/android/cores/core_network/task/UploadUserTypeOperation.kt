/*
 * Maps the stored user type to an analytics label and passes it to the session helper's
 * setUserType. Nothing is sent when the stored type is empty or equals the unregistered type.
 */
package com.selrobex.android.cores.core_network.task

import app.factories.WidgetComponentProvider
import android.content.Context
import com.selrobex.android.cores.core_network.dto.UserType
import com.selrobex.android.cores.core_network.util.NetworkOperation

internal class UploadUserTypeOperation : NetworkOperation() {
    override suspend fun startOperation(context: Context) {
        val dsManager = WidgetComponentProvider().getUtilityHelper(context)
        var currentUserType = dsManager.getUserType(context)
        if (currentUserType.isNotEmpty()) {
            val analyticsService = WidgetComponentProvider().getSessionHelper(context)
            var mixpanelUserType: String? = null
            if (currentUserType == UserType.RegisteredPremium.type) {
                mixpanelUserType = "registered_premium"
            } else if (currentUserType == UserType.RegisteredPremiumWLCCoaching.type || currentUserType == UserType.RegisteredPremiumWLCMedication.type) {
                mixpanelUserType = "registered_premium_clinic"
            } else if (currentUserType != UserType.Unregistered.type) {
                // RegisteredNonePremium and any other type
                mixpanelUserType = "registered_non_premium"
            }
            // Null here means the type was unregistered, so no analytics call is made.
            if (mixpanelUserType != null) {
                analyticsService.setUserType(mixpanelUserType)
            }
        }
    }
}
