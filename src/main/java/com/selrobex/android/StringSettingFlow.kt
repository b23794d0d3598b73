/*
 * Exposes one String setting as a cold flow, using a default when the key is missing.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringSettingFlow(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val defaultValue: String,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Every collect starts its own upstream collection through a mapping collector.
        upstream.collect(StringSettingMapCollector(collector, key, defaultValue))
    }

}
