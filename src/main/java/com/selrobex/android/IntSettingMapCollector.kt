/*
 * Adapts a Preferences collector into an Int collector by reading one int key from each snapshot
 * and forwarding it downstream.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class IntSettingMapCollector(
    private val downstream: FlowCollector<Int>,
    private val key: String,
    private val default: Int
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without the key forwards the default; for example, a missing key with default
        // 0 emits 0.
        downstream.emit(value[intPreferencesKey(key)] ?: default)
    }
}
