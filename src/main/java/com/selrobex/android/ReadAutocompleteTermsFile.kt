/*
 * Reads a whole autocomplete-terms file into a String, returning an empty string for a null,
 * missing, empty or unreadable file.
 */
package com.selrobex.android

import java.io.File
import java.io.FileInputStream

suspend fun readAutocompleteTermsFile(searchFile: File?): String {
    var stringIn = ""
    if (searchFile != null) {
        if (searchFile.exists()) {
            val fis: FileInputStream
            try {
                fis = FileInputStream(searchFile)
                fis.use {
                    // The buffer is sized from available(), and a single read fills it.
                    val data = ByteArray(it.available())
                    val readResult = it.read(data)
                    if (readResult > 0) {
                        stringIn = String(data)
                    }
                }
            } catch (e: Exception) {
                // Errors are printed and swallowed, so callers only see the empty string.
                e.printStackTrace()
            }

        }
    }
    return stringIn
}
