/*
 * Wraps one video conversion as a suspending function object: invoking it converts the video at
 * the original path to the compressed-video path built from context and file name.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
import com.selrobex.android.FileIOSupport
import com.vincent.videocompressor.VideoController
import kotlinx.coroutines.CoroutineScope

class ContactUsFileTypeVideoCompress2(
    private val mediaOriginalPath: String?,
    private val context: Context,
    private val fileName: String?
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(p1: CoroutineScope): Boolean {
        // p1 is ignored, so the conversion runs in the caller's coroutine context, and the
        // controller's Boolean result is returned unchanged.
        return VideoController.getInstance().convertVideo(
            mediaOriginalPath,
            FileIOSupport.getCompressedVideoPath(context, fileName),
            null
        )
    }
}
