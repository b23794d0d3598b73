/*
 * Holds the data for the name-change confirmation screen: on construction it launches a coroutine
 * that fills dataResult from loadData. prepareData adds nothing to that load.
 */
package com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

/**
 * ViewModel for the Change Member Name Confirmation feature.
 */
class ObtaToConfirmationViewModel(
    private val applicationContext: Context
) : AbstractViewModel(applicationContext as Application) {

    /**
     * Runs once per instance, so the load starts on viewModelScope as soon as the ViewModel is
     * built.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(getContext() as Application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // Nothing to prepare for this screen
    }
    
    fun getContext(): Context = applicationContext
}
