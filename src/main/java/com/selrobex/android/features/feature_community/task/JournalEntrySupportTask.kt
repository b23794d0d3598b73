/*
 * Sends a support action for one news feed item of a given type in the background and reports the
 * outcome as a RemoteOpResult. The server's reply is not passed on. Any reply, including null or
 * empty, yields success, and only an exception yields failure.
 */
package com.selrobex.android.features.feature_community.task

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.selrobex.android.cores.core_entity.domain.NewsFeedItem
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask

class JournalEntrySupportTask(taskCallback: WorkerTask.TaskCallbacks?,
                            postExecuteCallback: WorkerTask.ProgressPresenter?,
                            private val appContext: Context,
                            private val itemId: Long,
                            private val typeId: NewsFeedItem.TypeId): ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            // If the reply is a non-null value of another type, the cast to String? throws, and
            // the catch below turns that into a failure.
            val result = NewsFeedItems.supportItem(appContext, itemId, typeId) as String?

            if(!TextUtils.isEmpty(result)){
                val resultBundle = Bundle()
            }
            RemoteOpResult.success()
        } catch (e: Exception) {
            // Unlike the other tasks here, the caught exception is not attached, so callers get a
            // failure with no bundle and no cause.
            RemoteOpResult(false, null, null)
        }
    }
}
