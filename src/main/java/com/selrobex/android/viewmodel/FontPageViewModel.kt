/*
 * On creation, loads data on a coroutine scoped to the view model and stores the result in
 * dataResult; prepareData adds no work.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class FontPageViewModel(application: Application): AbstractViewModel(application) {
    // region override functions
    override suspend fun prepareData(context: Context) {
    }
    // endregion

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
