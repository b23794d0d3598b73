/*
 * Logs the user out in the background by running a bulk update with the app context, then clearing
 * stored credentials, and reports the outcome as a RemoteOpResult instead of throwing.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks

class CredentialsLogOutTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context
) : ContextTask(callback, postExecuteCallback) {

   override suspend fun backgroundWork(vararg void: Void?): RemoteOpResult {
       return try {
           // A failed bulk update is logged and aborts the log out
           try {
               BulkUpdateBackgroundOperation.startOperation(appContext)
           } catch (e: Exception) {
               LoggerHolder.logger.reportError("CredentialsLogOutTask", "BulkUpdateException", e)
               // Rethrowing hands the error to the outer catch, so the credentials are left in
               // place.
               throw e
           }
           Credentials.clearCredentials(appContext)
           RemoteOpResult.success()
       } catch (e: Exception) {
           // An exception from either step becomes an unsuccessful result that carries it.
           RemoteOpResult(false, null, e)
       }
   }
}
