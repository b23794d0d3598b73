/*
 * On creation, loads its data on a coroutine and publishes the result to dataResult; prepareData
 * adds no work of its own.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class FSListItemTestFragmentViewModel(application: Application): AbstractViewModel(application) {
    // region override functions
    override suspend fun prepareData(context: Context) {
    }
    // endregion

    var enabled = true
    init {
        // viewModelScope cancels the load if the view model is cleared before it finishes.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
