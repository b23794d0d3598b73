/*
 * Converts each incoming preferences snapshot into exactly one String emission for the wrapped
 * collector.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class StringSettingMapCollector(
    private val collector: FlowCollector<String>,
    private val key: String,
    private val defaultValue: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key uses the default, so an empty snapshot with defaultValue "none" emits
        // "none".
        collector.emit(value[stringPreferencesKey(key)] ?: defaultValue)
    }

}
