package com.selrobex.android.features.feature_exercise.usecase

import app.solrilor.ActivitySourceActions
import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class SaveThirdPartyExerciseActivitySourceGateway(
    private val context: Context
) : ActivitySourceActions.ActivitySourceHandler {
    /**
     * Any Exception from saving the activity source becomes false rather than propagating, so
     * callers only see a handled flag.
     */
    override suspend fun handle(activitySource: IActivitySource): Boolean {
        return try {
            CommunicationHelper.AccountSettings.setActivitySource(context, activitySource)
            true
        } catch (e: Exception) {
            false
        }
    }
}
