package com.selrobex.android.ui.learning_centre.viewmodel

import com.selrobex.android.cores.core_network.task.FetchEvdaTecJsonTask

internal suspend fun EvdaTecMainViewModel.initContentFetchJson() : Any? {
        val context = getApp().applicationContext
        val fetchJsonTask = FetchEvdaTecJsonTask(
            context,
        )
        // Result is typed Any?, so callers must check or cast it.
        return fetchJsonTask.execute()
    }
