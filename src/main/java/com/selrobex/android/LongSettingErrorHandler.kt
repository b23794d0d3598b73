package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

private class LongSettingErrorHandler {
    // A failed read falls back to empty preferences; any other error is rethrown.
    suspend operator fun invoke(collector: FlowCollector<Preferences>, exception: Throwable) {
        // With empty preferences every key lookup returns null, so callers see only their default
        // values.
        if (exception is IOException) collector.emit(emptyPreferences())
        else throw exception
    }
}
