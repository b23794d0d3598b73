/*
 * Exposes one Long setting as a cold flow over a stream of preferences snapshots.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LongSettingFlow(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val defaultValue: Long,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each collect subscribes upstream anew and wraps the caller's collector in the mapping
        // one.
        upstream.collect(LongSettingMapCollector(collector, key, defaultValue))
    }

}
