/*
 * Turns each preferences snapshot into exactly one Long emission for the wrapped downstream
 * collector.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class LongSettingMapCollector(
    private val collector: FlowCollector<Long>,
    private val key: String,
    private val defaultValue: Long,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key falls back to the default, so an empty snapshot with defaultValue 0 emits
        // 0.
        collector.emit(value[longPreferencesKey(key)] ?: defaultValue)
    }

}
