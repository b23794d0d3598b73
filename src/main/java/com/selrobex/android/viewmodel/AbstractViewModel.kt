/*
 * Base view model that runs a subclass's data preparation on the IO dispatcher, exposes a loading
 * flag and reports whether each reload succeeded; reloadData launches loadData, which raises the
 * flag, runs prepareData in the background, then clears it on success or failure.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AbstractViewModel(application: Application) : AndroidViewModel(application) {
    private val loadingState = MutableLiveData<Boolean>()
    val loadingStateView: LiveData<Boolean> = loadingState

    val dataResult: MutableLiveData<Boolean> = MutableLiveData()

    private val logTag = "ViewModelLoadData"

    /**
     * Sets the flag with setValue before switching threads, so callers must be on the main thread;
     * returns true only when prepareData completes without throwing.
     */
    suspend fun loadData(application: Application): Boolean {
        startLoading()
        return try {
            withContext(Dispatchers.IO) {
                prepareData(application.applicationContext)
                // Loading state is cleared from the background dispatcher, hence postValue
                loadingState.postValue(false)
                true
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logException(logTag, e)
            // The catch runs after withContext has returned to the caller's context, so setValue
            // is used here.
            finishLoading()
            false
        }
    }

    /**
     * Does nothing by default, so loadData succeeds at once unless a subclass overrides this.
     */
    open suspend fun prepareData(context: Context) {}

    fun reloadData() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, which keeps loadData's setValue calls on
            // the main thread.
            dataResult.postValue(loadData(getApplication()))
        }
    }

    fun startLoading() {
        loadingState.value = true
    }

    fun finishLoading() {
        loadingState.value = false
    }
}
