/*
 * Saves an activity source to account settings for the ActivitySourceHandler contract: handle
 * passes the given source, with the Context held since construction, to
 * CommunicationHelper.AccountSettings.setActivitySource and returns when that call returns.
 */
package com.selrobex.android.features.feature_exercise.usecase

import app.weighin.ActivitySourceActions
import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class SaveThirdPartyExerciseActivitySourceGateway(
    private val context: Context
) : ActivitySourceActions.ActivitySourceHandler {
    /** An Exception from saving the activity source propagates to the use case. */
    override suspend fun handle(activitySource: IActivitySource) {
            CommunicationHelper.AccountSettings.setActivitySource(context, activitySource)
    }
}
