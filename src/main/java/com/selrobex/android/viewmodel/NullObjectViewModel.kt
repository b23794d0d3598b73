/*
 * Meets the AbstractViewModel contract with nothing to load: init still runs loadData into
 * dataResult, but prepareData does no work.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class NullObjectViewModel(application: Application): AbstractViewModel(application) {

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
    }
}
