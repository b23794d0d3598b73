/*
 * A view model with no state of its own: prepareData does nothing, and init runs loadData once and
 * stores its result in dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LegacyResetPasswordFragmentViewModel(application: Application) : AbstractViewModel(application) {
    override suspend fun prepareData(context: Context) {
        /* no-op */
    }

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
}
