/*
 * Suspending action that resolves a picked Uri to a file path and copies that file under a unique
 * name built from the fragment's current slot. It then hands the copy back to the fragment.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.net.Uri
import com.selrobex.android.FileStore
import com.selrobex.android.h2.AppSettings
import com.selrobex.android.h2.DebugLog
import java.io.File
import java.util.UUID

internal class CopyFileCoroutine(
    private val uri: Uri,
    private val fragment: ContactUsFormFragment,
    private val context: Context
) {
    suspend operator fun invoke() {
        try {
            val pathFromUri = AppSettings.getPathFromUri(context, uri)
            val file = File(pathFromUri)
            // Each invocation makes a new random UUID, which is passed along as the attachment's
            // key.
            val awsKey = UUID.randomUUID().toString()
            val (file2, str) = AppSettings.copyFile(
                context,
                file,
                pathFromUri,
                FileStore.getUniqueFileName(
                    context,
                    fragment.getAttachmentNumber(fragment.getSlotIndex())
                )
            )
            fragment.handlePhotoPickedFor(fragment, str, awsKey, file2)
        } catch (e: Exception) {
            DebugLog.error("ContactUsFormFragment", e)
        }
    }
}
