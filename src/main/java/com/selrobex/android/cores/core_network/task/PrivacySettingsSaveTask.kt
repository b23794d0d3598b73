/*
 * Saves the weight-sharing privacy setting from its integer code. It first builds the sharing
 * request through AccountSettings. Then, unless the code maps to Shared, it resets weight sharing
 * in the local data store. Any exception skips the remaining steps and is returned in a failed
 * RemoteOpResult.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.WeightSharing

class PrivacySettingsSaveTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val weightSharingCode: Int
) : ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            // This runs before the local reset, so if it throws, the local data store is left
            // untouched.
            AccountSettings.buildSharingRequest(appContext, weightSharingCode)

            val weightSharing = WeightSharing.fromOrdinal(weightSharingCode)

            // Nothing further is needed when weight is shared
            if (WeightSharing.Shared != weightSharing) {
                val provider = WidgetComponentProvider()
                val dataStore: SuspendDataStore = provider.getUtilityHelper(appContext)
                dataStore.resetWeightSharing(appContext)
            }

            RemoteOpResult.success()
        } catch (e: Exception) {
            RemoteOpResult(false, null, e)
        }
    }
}
