/*
 * Suspending call that asks DataManager for a signed URL for the file's name within the given
 * folder, tagged with the attachment type's MIME type.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.data.DataManager
import java.io.File

internal class SignedUrlCoroutine(
    private val context: Context,
    private val folder: String,
    private val file: File,
    private val attachmentType: AttachmentType
) {
    suspend operator fun invoke(): Any = DataManager.getSignedUrl(
        context,
        folder,
        this.file.name,
        attachmentType.mimeType
    )
}
