/*
 * Shows the option pairs as a lazy list with one row per pair. Each row is handed a
 * SelectItemAction, which reports the pair's first value and then dismisses. When the options list
 * is empty, no rows are emitted and only the padded column remains.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RemindersComposeFragment.composeOptionsColumn(
    options: List<Pair<String, String>>,
    onItemSelected: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        LazyColumn { buildOptionsList(options, onItemSelected, onDismissRequest, this) }
    }
}

@Suppress("detekt:UnusedPrivateMember")
private fun RemindersComposeFragment.buildOptionsList(
    options: List<Pair<String, String>>,
    onItemSelected: (String) -> Unit,
    onDismissRequest: () -> Unit,
    scope: LazyListScope
) {
    scope.items(options.size) { index ->
        val option = options[index]
        // Because remember is keyed on both callbacks and the pair, a new SelectItemAction is
        // built only when one of those changes. Each row keeps the same callback instance across
        // recompositions.
        val onSelect = remember(onItemSelected, option, onDismissRequest) {
            SelectItemAction(onItemSelected, option, onDismissRequest)
        }
        reminderTypeOption(option, onSelect)
    }
}
