/*
 * Loads the user's settings from the server as a contextual task. Cancellation is passed on to the
 * caller, while every other exception is logged and swallowed.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_network.util.ContextualTask
import java.util.concurrent.CancellationException

class UserSettingsLoadOperation : ContextualTask() {
    companion object {
        private const val TAG = "UserSettingsLoadOperation"
    }

    override suspend fun run(context: Context) {
        try {
            UserSettings.loadSettingsFromServer(context)
        } catch (ce: CancellationException) {
            throw ce
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
        }
    }
}
