/*
 * Replaces the search-term file named fileName with the given content, encoded as UTF-8. Any
 * existing file is deleted first, then the content is written through buffered streams. Errors are
 * printed, not rethrown.
 */
package com.selrobex.android

import android.content.Context
import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

internal suspend fun saveSearchTermToFile(
    content: String,
    context: Context,
    fileName: String
) {
    // Empty content returns at once, which leaves any existing file unchanged.
    if (TextUtils.isEmpty(content)
        || TextUtils.isEmpty(content)
    )
        return
    val file =
        FileIOSupport.getSearchTermFile(
            context,
            fileName
        )
    // When getSearchTermFile returns null, nothing is deleted and the let block below skips the
    // write.
    if (file != null && file.exists()) file.delete()
    file?.let {
        try {
            // The output path is built again from the search-terms directory plus fileName,
            // instead of reusing file.
            FileOutputStream(
                File(
                    "${FileIOSupport.getSearchTermsDataDir(context)?.absoluteFile}/$fileName"
                )
            ).use { fos ->
                BufferedOutputStream(fos).use { bos ->
                    bos.write(
                        content.toByteArray(
                            Charsets.UTF_8
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // The caller gets no signal of failure.
            e.printStackTrace()
        }
    }
}
