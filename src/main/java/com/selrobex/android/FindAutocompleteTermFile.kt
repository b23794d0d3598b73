/*
 * Looks up an autocomplete-terms file matching the given name after its first '#'; e.g. "5#pasta"
 * matches "9#pasta".
 */
package com.selrobex.android

import android.content.Context
import java.io.File

suspend fun Context.findAutocompleteTermFile(fileName: String): File? {
    val autoCmplFiles = FileIOSupport.getAutocompleteTermsDataDir(this)
    return autoCmplFiles?.listFiles()?.asIterable()?.firstOrNull {
        it.name.split("#")[1] == fileName.split("#")[1]
    }
}
