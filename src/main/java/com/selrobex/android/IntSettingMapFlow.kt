/*
 * Turns a Preferences flow into an Int flow for one key. The source runs only while this flow is
 * collected, and each snapshot passes through an IntSettingMapCollector.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IntSettingMapFlow(
    private val flow: Flow<Preferences>,
    private val key: String,
    private val default: Int
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(IntSettingMapCollector(collector, key, default))
    }
}
