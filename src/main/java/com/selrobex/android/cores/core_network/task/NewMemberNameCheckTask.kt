/*
 * Decides in the background whether a proposed member name should be rejected. A name on the
 * forbidden list yields true at once, with no network call; any other name gets the result of the
 * account lookup. Both callbacks pass to ContextTask unchanged.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_network.api.AccountApi

class NewMemberNameCheckTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val name: String,
    private val forbiddenMemberNames: ForbiddenMemberNames,
    private val accountApi: AccountApi = AccountApi()
) : ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): Boolean {
        return try {
            // The forbidden-name check runs first, so a forbidden name never reaches accountApi.
            // An exception from either check falls to the catch below.
            if (forbiddenMemberNames.isForbiddenName(appContext, name)) true
            else accountApi.fetchAccountDetails(appContext, name)
        } catch (e: Exception) {
            // A failed lookup reports the name as unavailable unless the task was cancelled
            if (isCancelled) false else true
        }
    }
}
