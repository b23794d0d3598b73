/*
 * Turns a Preferences flow into a Boolean flow for one key. The source runs only while this flow
 * is collected, and each snapshot passes through a BooleanSettingMapCollector.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanSettingMapFlow(
    private val flow: Flow<Preferences>,
    private val key: String,
    private val default: Boolean
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collect call subscribes to the source again, with a new mapping collector around
        // the caller's collector.
        flow.collect(BooleanSettingMapCollector(collector, key, default))
    }
}
