/*
 * Saves four feedback scores and a free-text comment through Account.savePoints off the main
 * thread, and wraps the outcome in a RemoteOpResult. On any exception it reports the submitted
 * values together with the error, then returns a failure instead of throwing.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Account

import java.util.HashMap

class SubmitFeedbackTask(
    successListener: WorkerTask.TaskCallbacks?,
    errorListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val easyToUsePoints: Int,
    private val helpAchieveGoalPoints: Int,
    private val hasAllFeaturesPoints: Int,
    private val fastReliablePoints: Int,
    private val comments: String
) : NetworkWorkerTask(
    successListener,
    errorListener
) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            Account.savePoints(
                appContext,
                easyToUsePoints,
                helpAchieveGoalPoints,
                hasAllFeaturesPoints,
                fastReliablePoints,
                comments
            )
            // Success carries no payload and no exception.
            RemoteOpResult(true, null, null)
        } catch (e: Exception) {
            // The extras map copies every input, so the report shows exactly what was submitted.
            // The scores become decimal strings, so a score of 5 is stored as "5".
            val data: MutableMap<String, String?> = HashMap()
            data["easytousepoint"] = easyToUsePoints.toString()
            data["helpachievegoalpoint"] = helpAchieveGoalPoints.toString()
            data["hasallfeaturespoint"] = hasAllFeaturesPoints.toString()
            data["fastReliablePoint"] = fastReliablePoints.toString()
            data["comments"] = comments
            LoggerHolder.logger.reportWithExtras(TAG, data, e)
            // The failure carries the caught exception, so callers see the cause.
            RemoteOpResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "SubmitFeedbackTask"
    }
}
