/*
 * On creation, loads data on a coroutine into dataResult; prepareData adds no work and enabled
 * starts false.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class FSMealPlanFragmentViewModel(application: Application): AbstractViewModel(application) {
    // region override functions
    override suspend fun prepareData(context: Context) {
    }
    // endregion

    var enabled = false
    init {
        // The launch returns at once, so dataResult is set only after loadData finishes.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
