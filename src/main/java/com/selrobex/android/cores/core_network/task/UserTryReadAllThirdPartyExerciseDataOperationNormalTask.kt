/*
 * Reads all third-party exercise data through the activity source, but only once the stored
 * credentials carry a user id above zero. Without one, it writes a debug log line when logging is
 * enabled and reads nothing.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Credentials

class UserTryReadAllThirdPartyExerciseDataOperationNormalTask(private val appContext: Context) {

    companion object {
        private const val TAG = "UserTryReadAllThirdPartyExerciseDataOperationNormalTask"
    }

    /**
     * Missing credentials, and credentials without a server id, count as invalid.
     */
    private suspend fun hasValidCredentials(context: Context): Boolean {
        val credentials = Credentials.load(context)
        // Only ids strictly above zero pass, so a stored id that is zero or negative is rejected
        // as well.
        return (credentials?.userId() ?: 0L) > 0
    }

    suspend fun operate() {
        if (!hasValidCredentials(appContext)) {
            if (LoggerHolder.logger.isEnabled()) {
                LoggerHolder.logger.debug(TAG, "DA is inspecting service, UserRemindersPopulateRescheduleOperationService, onHandleIntent, NO valid cred")
            }
            // Returning here means the activity source is never looked up, so no read starts
            // without a user.
            return
        }
        // A new provider is built on each call, and the source is found through its utility helper
        // using the application context.
        val activitySource: IActivitySource = WidgetComponentProvider().getUtilityHelper(appContext).getActivitySource(appContext)
        activitySource.tryReadAllData(appContext)
    }
}
