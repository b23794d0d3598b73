/*
 * Holds a feedback list for its fragment and, on creation, loads data in the background into the
 * inherited result holder.
 */
package com.selrobex.android.features.feature_exercise.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.features.feature_exercise.ui.fragments.AppsAndDevicesFeedbackFragment
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

internal class AppsAndDevicesFeedbackFragmentViewModel(application: Application) : AbstractViewModel(application) {

    /**
     * Starts as null and nothing in this class assigns it, so callers must set it and handle null.
     */
    var feedbackList: AppsAndDevicesFeedbackFragment.AppsAndDevicesFeedbackList? = null

    init {
        // Launched in viewModelScope, so the load is cancelled when the view model is cleared.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
    }
}
