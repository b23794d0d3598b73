/*
 * Posts a comment on a news feed item and turns the server's text reply into a RemoteOpResult. A
 * reply starting with "SUCCESS:" means success and carries the new comment id. Any other non-empty
 * text means failure and carries that text. An empty or null reply is a success with no data. Any
 * exception becomes a failure with a localized message and the exception.
 */
package com.selrobex.android.features.feature_community.task

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.R

class NewsFeedCommentPostTask(taskCallback: WorkerTask.TaskCallbacks?,
                            postExecuteCallback: WorkerTask.ProgressPresenter?,
                            private val appContext: Context,
                            private val itemId: Long,
                            private val comment: String): ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            // Mapping null to the empty string lets the one emptiness check below cover both
            // cases.
            val result = NewsFeedItems.postComment(appContext, itemId, comment) as String? ?: ""

            if(!TextUtils.isEmpty(result)){
                val resultBundle = Bundle()
                if(result.startsWith("SUCCESS:")){
                    // The new comment id follows the success marker
                    val successTextArr = result.split("SUCCESS:".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // A bare "SUCCESS:" splits into two empty pieces that are both dropped, so no
                    // id is stored.
                    if (successTextArr.isNotEmpty()) {
                        // A non-numeric id makes toLong throw, which turns the reply into a
                        // failure.
                        resultBundle.putLong("others_info_key", successTextArr[1].toLong())
                    }
                    RemoteOpResult(true, resultBundle, null)
                } else {
                    resultBundle.putString("others_info_key", result)
                    RemoteOpResult(false, resultBundle, null)
                }
            } else {
                // An empty result is treated as success.
                RemoteOpResult.success()
            }
        } catch (e: Exception) {
            // R.string.lh gives the message put in the failure bundle.
            RemoteOpResult(false, Bundle().apply { putString("others_info_key", appContext.getString(R.string.lh)) }, e)
        }
    }
}
