/*
 * Builds a JSON fetch task from the application context and returns whatever its execute call
 * yields, which is untyped and possibly null.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import com.selrobex.android.cores.core_network.task.FetchLearningCentreJsonTask

internal suspend fun LearningCentreMainViewModel.initContentFetchJson() : Any? {
        val context = getApp().applicationContext
        val fetchJsonTask = FetchLearningCentreJsonTask(
            context,
        )
        return fetchJsonTask.execute()
    }
