/*
 * Keeps the chosen option across fragment recreation. Construction launches loadData and posts its
 * result to dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class GuestUserSurveyFragmentViewModel(application: Application): AbstractViewModel(application) {

    /**
     * Starts at 0 and is kept as ViewModel state while the fragment is recreated.
     */
    var selectedOption: Int = 0

    override suspend fun prepareData(context: Context) {}

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
