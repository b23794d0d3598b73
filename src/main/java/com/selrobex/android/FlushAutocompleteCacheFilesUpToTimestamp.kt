/*
 * Deletes autocomplete cache files whose leading number, before '#', is below the given timestamp.
 */
package com.selrobex.android

import android.content.Context

suspend fun Context.flushAutocompleteCacheFilesUpToTimestamp(timestamp: Long): Unit? = FileIOSupport.getAutocompleteTermsDataDir(this)?.listFiles()?.asIterable()?.forEach {
    if (it.name.split("#")[0].toLong() < timestamp) {
        it.delete()
    }
}
