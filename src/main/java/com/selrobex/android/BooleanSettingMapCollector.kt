/*
 * Adapts a Preferences collector into a Boolean collector by reading one boolean key from each
 * snapshot and forwarding it downstream.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanSettingMapCollector(
    private val downstream: FlowCollector<Boolean>,
    private val key: String,
    private val default: Boolean
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The key is rebuilt on every emission from the stored name. A snapshot without it
        // forwards the default; for example, a missing key with default false emits false.
        downstream.emit(value[booleanPreferencesKey(key)] ?: default)
    }
}
