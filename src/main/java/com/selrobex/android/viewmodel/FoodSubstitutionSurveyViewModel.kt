/*
 * A view model holding one selected substitution index; init runs loadData once and stores the
 * result in dataResult, with nothing to prepare.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class FoodSubstitutionSurveyViewModel(application: Application) : AbstractViewModel(application) {
    var selectedSubstitution: Int = 0

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        /* no-op */
    }
}
