/*
 * Suspending action that turns a picked video into a path the fragment can use, choosing the
 * method by platform version. It logs any failure instead of propagating it.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Build
import com.selrobex.android.h2.AppSettings
import com.selrobex.android.h2.DebugLog

internal class SaveFileCoroutine(
    private val uri: Uri,
    private val fragment: ContactUsFormFragment,
    private val context: Context,
    private val contentUri: Uri,
    private val fileName: String
) {
    suspend operator fun invoke() {
        try {
            // From API 29 on, the content Uri is copied to a file. Older versions read a path
            // directly from the source Uri.
            if (Build.VERSION.SDK_INT >= 29) {
                val str2: String = fragment.copyUriToFileWith(context, contentUri, "").toString()
                fragment.handleVideoFilePathFor(str2, fileName)
            } else {
                val pathFromUri: String = AppSettings.getPathFromUri(context, uri) as String
                fragment.handleVideoUriFor(pathFromUri, fileName)
            }
        } catch (e: Exception) {
            DebugLog.error("ContactUsFormFragment", e)
        }
    }
}
