/*
 * Keeps the avatar bitmap for a profile screen across configuration changes. prepareData loads
 * nothing, so init only posts loadData's result.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class UserProfileDisplayFragmentViewModel(application: Application) : AbstractViewModel(application) {

    private var avatarBitmap: Bitmap? = null
    private set
    fun getAvatarBitmap(): Bitmap? {
        return avatarBitmap
    }
    init {
        viewModelScope.launch {
            dataResult.postValue(loadData(application))
        }
    }

    override suspend fun prepareData(context: Context) {
    }

    /**
     * Passing null clears the avatar, and getAvatarBitmap returns null until a bitmap is set.
     */
    fun setAvatarBitmap(avatarBitmap: Bitmap?) {
        this.avatarBitmap = avatarBitmap
    }
}
