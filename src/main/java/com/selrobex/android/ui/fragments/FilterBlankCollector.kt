/*
 * Forwards each string to the wrapped collector unless it is blank.
 */
package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes only non-blank strings downstream.
 */
internal class FilterBlankCollector(private val downstream: FlowCollector<String>)
    : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // A string of only spaces is dropped, and other strings pass on untrimmed.
        if (value.isNotBlank()) {
            downstream.emit(value)
        }
    }
}
