/*
 * prepareData loads the stored account. Construction launches loadData in viewModelScope and posts
 * its result to dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_entity.domain.Account

import kotlinx.coroutines.launch

class FeedbackFormFragmentViewModel(application: Application): AbstractViewModel(application) {
    /**
     * Stays null until prepareData assigns it.
     */
    private var account: Account? = null

    override suspend fun prepareData(context: Context) {
        account = Account.loadAccount(context)
    }

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)        }
    }
}
