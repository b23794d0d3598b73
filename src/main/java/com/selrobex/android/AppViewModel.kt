/*
 * Keeps a reference to the Application and a LiveData view over a private MutableLiveData that can
 * hold any value; the class exposes neither.
 */
package com.selrobex.android

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class AppViewModel(viewModelApplication: Application) : AndroidViewModel(viewModelApplication) {
    private val application: Application = viewModelApplication
    private var mutableLiveData: MutableLiveData<Any?> = MutableLiveData()
    private var liveData: LiveData<Any?> = mutableLiveData
}
