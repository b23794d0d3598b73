package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import com.selrobex.android.cores.core_network.task.FetchEvdaTecJsonTask

internal suspend fun EvdaTecMainViewModel.initContentFetchJson() : Any? {
        val context = getApplication<Application>().applicationContext
        val fetchJsonTask = FetchEvdaTecJsonTask(
            context,
        )
        // Result is typed Any?, so callers must check or cast it.
        return fetchJsonTask.execute()
    }
