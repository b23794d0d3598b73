package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.ContextualTask
import provider.NetworkRequestBuilder

class RetrieveUserTypeOperation : ContextualTask() {
    override suspend fun run(context: Context) {
        val userProfile = CommunicationHelper.getUserDetailsForSurveyPurposes(context)
        val dataStore = NetworkRequestBuilder().build(context)
        // A missing profile or user type is saved as an empty string, not skipped.
        val userType = userProfile?.userType?.type.orEmpty()
        dataStore.saveUserType(context, userType)
    }
}
