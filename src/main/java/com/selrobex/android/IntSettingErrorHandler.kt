/*
 * Recovers a Preferences flow from read failures. An IOException emits empty preferences, so
 * readers fall back to their defaults; any other error is rethrown.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.handleIntSettingError(e: Throwable) {
    if (e is IOException) {
        emit(emptyPreferences())
    } else {
        throw e
    }
}
