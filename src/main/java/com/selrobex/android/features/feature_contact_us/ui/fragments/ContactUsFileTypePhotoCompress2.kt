/*
 * Wraps one photo compression as a suspending function object: invoking it compresses the file at
 * the original path into the compressed-photo file derived from the context and file name,
 * ignoring the scope argument.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
import com.selrobex.android.FileIOSupport
import java.io.File
import kotlinx.coroutines.CoroutineScope

class ContactUsFileTypePhotoCompress2(
    private val context: Context?,
    private val mediaOriginalPath: String?,
    private val fileName: String?
) : suspend (CoroutineScope) -> Unit {

    // Compresses the photo to at most 800 pixels with quality 80.
    override suspend fun invoke(p1: CoroutineScope) {
        FileIOSupport.compressImage(context, File(mediaOriginalPath), FileIOSupport.getCompressedPhotoFile(context, fileName), 800, 80)
    }
}
