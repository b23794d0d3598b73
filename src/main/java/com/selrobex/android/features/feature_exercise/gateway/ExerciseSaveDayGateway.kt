/*
 * Saves the activities of the diary day currently selected in the app and reports the outcome as a
 * result.
 */
package com.selrobex.android.features.feature_exercise.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.util.Utils

/**
 * Gateway for saving the exercise diary day
 */
internal class ExerciseSaveDayGateway(appCtx: Context) {
    private val context = appCtx

    /**
     * The day comes from Utils.getSelectedDateInt, not from an argument, and any exception thrown
     * by the save becomes a failure result.
     */
    suspend fun saveExerciseDay(): RemoteOpResult {
        return try {
            ActivityEntry.saveActivities(context, Utils.getSelectedDateInt())
            RemoteOpResult.success()
        } catch (e: Exception) {
            RemoteOpResult.failure()
        }
    }
}
