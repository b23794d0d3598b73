package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

private class StringSettingErrorHandler {
    // A failed read falls back to empty preferences; any other error is rethrown.
    suspend operator fun invoke(collector: FlowCollector<Preferences>, exception: Throwable) {
        // Empty preferences make every key lookup return null; non-IO errors, including
        // cancellation, still propagate.
        if (exception is IOException) collector.emit(emptyPreferences())
        else throw exception
    }
}
