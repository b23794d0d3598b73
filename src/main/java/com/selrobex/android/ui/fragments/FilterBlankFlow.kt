package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of the upstream strings with blank ones filtered out.
 */
private class FilterBlankFlow(private val upstream: kotlinx.coroutines.flow.Flow<String>)
    : kotlinx.coroutines.flow.Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect wraps the given collector and starts a fresh upstream collection.
        upstream.collect(FilterBlankCollector(collector))
    }
}
