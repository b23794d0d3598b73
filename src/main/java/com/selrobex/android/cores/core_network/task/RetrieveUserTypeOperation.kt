/*
 * Fetches the user's profile over the network and stores its user type through the utility helper
 * from WidgetComponentProvider.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.ContextualTask
import app.factories.WidgetComponentProvider

class RetrieveUserTypeOperation : ContextualTask() {
    override suspend fun run(context: Context) {
        val userProfile = CommunicationHelper.getUserDetailsForSurveyPurposes(context)
        val dataStore = WidgetComponentProvider().getUtilityHelper(context)
        // If the profile, its user type or the type is missing, empty text is written anyway.
        val userType = userProfile?.userType?.type.orEmpty()
        dataStore.setUserType(context, userType)
    }
}
