/*
 * View model that, once created, loads data for the application in its own coroutine scope and
 * publishes the result through dataResult, with no extra preparation.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class PremiumInterceptAbandonmentSurveyFragmentViewModel(application: Application) :
    AbstractViewModel(application) {

    var position : Int = 0

    init {
        viewModelScope.launch {
            // dataResult keeps its previous value until loadData returns, and the load is
            // cancelled if the view model is cleared first.
            dataResult.apply { value = loadData(application) }
        }
    }

    override suspend fun prepareData(context: Context) {
		// do nothing
    }
}
