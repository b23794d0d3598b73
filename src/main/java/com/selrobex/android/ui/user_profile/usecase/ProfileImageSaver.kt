/*
 * Contract for saving a profile bitmap at a given width and JPEG quality, reporting the outcome
 * through one of two suspending callbacks.
 */
package com.selrobex.android.ui.user_profile.usecase

import android.graphics.Bitmap

interface ProfileImageSaver {
    data class Params(
        val convertedBitmap: Bitmap,
        val imageOriginalUploadPixelWidth: Int,
        val imageOriginalUploadJpgQualityPercentage: Int,
    )

    suspend fun execute(
        params: Params,
        onFailure: suspend () -> Unit,
        onSuccess: suspend () -> Unit
    )
}
