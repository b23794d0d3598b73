/*
 * Keeps a drawable for the meal verification screen and starts the base class loadData in
 * viewModelScope at construction, writing the result to dataResult; prepareData is empty.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SpotSurveyMealVerificationFragmentViewModel(application: Application): AbstractViewModel(application) {

    var drawable: Drawable? = null

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
    override suspend fun prepareData(context: Context) {
    }
}
