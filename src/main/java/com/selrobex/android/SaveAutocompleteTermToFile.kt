/*
 * Writes an autocomplete term's content as UTF-8 to the named file in the autocomplete-terms
 * directory, replacing any previous file; empty content writes nothing.
 */
package com.selrobex.android

import android.content.Context
import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset

suspend fun Context.saveAutocompleteTermToFile(
        content: String,
        fileName: String
) {
    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content)) return

    var searchFile = FileIOSupport.getAutocompleteTermFile(this, fileName)
    // The old file is deleted first; a null lookup result skips the write entirely.
    if (searchFile != null && searchFile.exists()) searchFile.delete()

    if (searchFile != null) {
        try {
            FileOutputStream(File(FileIOSupport.getAutocompleteTermsDataDir(this)?.absoluteFile.toString() + "/" + fileName)).use { fos ->
                BufferedOutputStream(fos).use {
                    it.write(content.toByteArray(Charset.forName("UTF-8")))
                }
            }
        } catch (e: Exception) {
            // Write failures are printed, not rethrown.
            e.printStackTrace()
        }
    }
}
