package com.selrobex.android.cores.core_network.util

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import java.util.concurrent.CancellationException

/**
 * Refreshes the app's remote configuration: the update recommendations JSON that BaseActivity's
 * config checks read back through getLastUpdateJson. A failed or empty fetch keeps the stored one.
 */
class AppConfigurationOperation : ContextualTask() {
    companion object {
        private const val TAG = "AppConfigurationOperation"
    }

    override suspend fun run(context: Context) {
        try {
            val (response, json) = CommunicationHelper.fetchUpdateRecommendations(context, true)
            if (response != null && !json.isNullOrEmpty()) {
                val store = WidgetComponentProvider().getUtilityHelper(context)
                store.setLastUpdateFetchTime(context, System.currentTimeMillis())
                store.setLastUpdateJson(context, json)
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
        }
    }
}
