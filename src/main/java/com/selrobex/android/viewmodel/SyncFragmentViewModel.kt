/*
 * Holds a sync screen's result code and the email and password entered on it. prepareData loads
 * nothing, so init only posts loadData's result.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SyncFragmentViewModel(application: Application) : AbstractViewModel(application) {

    /**
     * getSyncResult returns Int.MIN_VALUE until setSyncResult is called.
     */
    private var syncResult: Int = Int.MIN_VALUE
    /**
     * Both stay null until their setters, which accept only non-null strings, are called.
     */
    private var email: String? = null
    private var password: String? = null

    fun getSyncResult(): Int {
        return syncResult
    }

    fun getEmail(): String? {
        return email
    }

    fun getPassword(): String? {
        return password
    }

    init {
        viewModelScope.launch {
            dataResult.postValue(loadData(application))
        }
    }

    override suspend fun prepareData(context: Context) {
    }

    fun setSyncResult(syncResult: Int) {
        this.syncResult = syncResult
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun setPassword(password: String) {
        this.password = password
    }
}
