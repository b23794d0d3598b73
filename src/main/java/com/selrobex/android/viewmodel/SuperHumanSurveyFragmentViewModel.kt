/*
 * Keeps a survey fragment's current step, starting at 0, for as long as the view model lives.
 * prepareData loads nothing, so init only posts loadData's result.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class SuperHumanSurveyFragmentViewModel(application: Application) : AbstractViewModel(application) {

    private var surveyStep: Int = 0

    init {
        viewModelScope.launch {
            dataResult.postValue(loadData(application))
        }
    }

    override suspend fun prepareData(context: Context) {}

    fun getSurveyStep(): Int {
        return surveyStep
    }

    fun setSurveyStep(surveyStep: Int) {
        this.surveyStep = surveyStep
    }
}
