/*
 * Keeps the goal date data and the chosen option across fragment recreation. Construction launches
 * loadData, whose result goes to dataResult, and prepareData adds nothing.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.ui.fragments.PredictedGoalDateFragment

import kotlinx.coroutines.launch

class PredictedGoalDateFragmentViewModel(application: Application): AbstractViewModel(application) {
    /**
     * Null until a caller assigns it, because prepareData leaves it untouched.
     */
    var goalDateData: PredictedGoalDateData? = null

    var choice: PredictedGoalDateFragment.PredictedGoalDateChoice = PredictedGoalDateFragment.PredictedGoalDateChoice.Normal

    override suspend fun prepareData(context: Context) {}

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
