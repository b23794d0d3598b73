/*
 * Keeps two values for a registration splash screen in a SavedStateHandle, so they outlive the
 * recreation of the view model. These are whether a user-existence check is still due and the
 * intent for social sign-in. On creation it launches loadData into dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.annotation.WorkerThread
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class NewRegisterSplashFragmentViewModel(
    application: Application,
    private val state: SavedStateHandle
) : AbstractViewModel(application) {

    /**
     * Reads as false until a value is set.
     */
    var needToCheckUserExist: Boolean
        get() = state[NEED_TO_CHECK_USER_EXIST_KEY] ?: false
        set(value) = state.set(NEED_TO_CHECK_USER_EXIST_KEY, value)

    /**
     * When nothing is stored, each read builds a new Intent with page_request_code 1011, which is
     * not saved until it is assigned.
     */
    var socialSignInIntent: Intent
        get() = state[SOCIAL_SIGN_IN_INTENT_KEY]
            ?: Intent().putExtra("page_request_code", 1011)
        set(value) = state.set(SOCIAL_SIGN_IN_INTENT_KEY, value)

    @WorkerThread
    override suspend fun prepareData(context: Context) {
        // NOP
    }

    companion object {
        private const val SOCIAL_SIGN_IN_INTENT_KEY = "socialSignInCameFromSourceIntent"
        private const val NEED_TO_CHECK_USER_EXIST_KEY = "needToCheckUserExist"
    }

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

}
