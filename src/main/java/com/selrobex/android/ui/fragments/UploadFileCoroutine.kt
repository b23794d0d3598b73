/*
 * Suspending call that uploads a file through DataManager, passing the pair's first element and
 * the attachment type's MIME type.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.util.Pair
import com.selrobex.android.data.DataManager
import java.io.File

internal class UploadFileCoroutine(
    private val context: Context,
    private val file: File,
    private val pair: Pair<*, *>,
    private val attachmentType: AttachmentType
) {
    suspend operator fun invoke(): Any? {
        return DataManager.uploadFile(
            context,
            file,
            pair.first as String,
            attachmentType.mimeType
        )
    }
}
