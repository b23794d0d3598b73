/*
 * Either a loaded file path with its photo-roll flag, or an error message.
 */
package com.selrobex.android.ui

sealed class LoadResult {
    data class Success(
        val filePath: String,
        val isFromPhotoRoll: Boolean,
    ) : LoadResult()

    data class Error(
        val message: String,
    ) : LoadResult()
}
