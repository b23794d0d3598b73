/*
 * Loads push settings in the background and returns null when loading throws, so callers get only
 * null and never the exception.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.PushSettings

class PushSettingsGetTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context
) : ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): PushSettings? {
        return try {
            PushSettings.getPushSettings(appContext)
        } catch (e: Exception) {
            null
        }
    }
}
