/*
 * Deletes one comment by its id in the background and wraps the server's reply in a RemoteOpResult
 * for the caller.
 */
package com.selrobex.android.features.feature_community.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask

class NewsFeedCommentDeleteTask(taskCallback: WorkerTask.TaskCallbacks?,
                            postExecuteCallback: WorkerTask.ProgressPresenter?,
                            private val appContext: Context,
                            private val commentId: Long): ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {

            // A non-String reply makes this cast throw, which is reported as a failure below.
            val result = NewsFeedItems.deleteComment(appContext, commentId) as String?

            RemoteOpResult(true, Bundle().apply {
                putString("others_info_key", result)
            }, null)
        } catch (e: Exception) {
            // A thrown exception becomes a failure that carries the exception as its cause and no
            // bundle.
            RemoteOpResult(false, null, e)
        }
    }
}
