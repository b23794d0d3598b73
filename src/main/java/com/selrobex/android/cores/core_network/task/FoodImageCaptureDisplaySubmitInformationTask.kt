/*
 * Sends one food image recognition logging record in the background. backgroundWork passes every
 * constructor value unchanged to FoodImageRecognitionLogging.submitInformation and produces no
 * result.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionLogging

class FoodImageCaptureDisplaySubmitInformationTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val guidForLogging: String,
    private val searchSuggestion: String,
    private val textType: FoodImageRecognitionLogging.TextType,
    private val position: Int,
    private val screenType: FoodImageRecognitionLogging.ScreenType,
    private val actionType: FoodImageRecognitionLogging.ActionType
) : BaseWorkerTask(taskCallback, postExecuteCallback) {
    /**
     * Any exception from submitInformation is swallowed, so the task never fails because of
     * logging, and it returns null on every path.
     */
    override suspend fun backgroundWork(vararg voids: Void?): Void? {
        try {
            FoodImageRecognitionLogging.submitInformation(
                appContext,
                guidForLogging,
                searchSuggestion,
                textType,
                position,
                screenType,
                actionType
            )
        } catch (e: Exception) {
            // Logging failures are ignored
        }
        return null
    }
}
