/*
 * Returns the first search-terms file matching the given name in the part after '#', else null.
 */
package com.selrobex.android

import android.content.Context
import java.io.File

suspend fun Context.findSearchTermFile(fileName: String): File? {
    val searchFiles = FileIOSupport.getSearchTermsDataDir(this)
    return searchFiles?.listFiles()?.asIterable()?.firstOrNull {
        it.name.split("#")[1] == fileName.split("#")[1]
    }
}
