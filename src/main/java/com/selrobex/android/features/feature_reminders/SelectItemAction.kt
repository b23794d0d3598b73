/*
 * Combines a selection callback, an option pair and a dismiss callback into one no-argument
 * function. A single call reports the pair's first value and then closes the dialog.
 */
package com.selrobex.android.features.feature_reminders

internal class SelectItemAction(
    private val onItemSelected: (String) -> Unit,
    private val pair: Pair<String, String>,
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    fun selectAndDismiss() {
        onItemSelected(pair.first)
        onDismissRequest()
    }

    override fun invoke() = selectAndDismiss()
}
