/*
 * Creation runs loadData into dataResult, but prepareData loads nothing, so jobTitle stays null
 * until a caller sets it.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ProfessionalFragmentViewModel(application: Application): AbstractViewModel(application) {

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    var jobTitle: String? = null

    override suspend fun prepareData(context: Context) {
    }
}
