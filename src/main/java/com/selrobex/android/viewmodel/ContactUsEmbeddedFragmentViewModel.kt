/*
 * Holds no data of its own. Construction launches loadData and posts its result to dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class ContactUsEmbeddedFragmentViewModel(application: Application): AbstractViewModel(application) {
    var initialized = false
    override suspend fun prepareData(context: Context) {}

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
        // This is set as soon as launch returns, which can be before dataResult has been filled.
        initialized = true
    }
}
