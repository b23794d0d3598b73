/*
 * Keeps the product name being edited and a flag set when it changes. The load starts on creation,
 * and prepareData adds no work to it.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class CustomEntryProductEditFragmentViewModel(application: Application): AbstractViewModel(application) {

    var productName: String? = null
    var isChanged = false

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
    }
}
