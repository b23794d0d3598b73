/*
 * Saves the profile bitmap through FileIOSupport on the IO dispatcher, then calls onSuccess or
 * onFailure depending on the outcome.
 */
package com.selrobex.android.ui.user_profile.usecase

import android.content.Context

import com.selrobex.android.FileIOSupport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveProfileImageImpl(appContext: Context): ProfileImageSaver {

    val context: Context = appContext

    override suspend fun execute(
        params: ProfileImageSaver.Params,
        onFailure: suspend () -> Unit,
        onSuccess: suspend () -> Unit
    ) {
        val result = withContext(Dispatchers.IO) {
            try {
                // A non-null return counts as success; any Exception thrown while saving counts as
                // failure.
                FileIOSupport.saveUserProfileBitmap(
                    context = context,
                    bitmap = params.convertedBitmap,
                    targetWidth = params.imageOriginalUploadPixelWidth,
                    quality = params.imageOriginalUploadJpgQualityPercentage
                ) != null
            } catch (e: Exception) {
                false
            }
        }

        // The callbacks run after withContext returns, so they run in the caller's context rather
        // than on IO.
        if (result) onSuccess() else onFailure()
    }
}
