/*
 * Adapts a key function over index and item into an index-only key provider for lazy list rows.
 */
package com.selrobex.android.features.feature_reminders

private class ItemsIndexedKeyLambda(
    private val key: (Int, RemindersComposeFragmentViewModel.ReminderUiItem) -> Any,
    private val items: List<RemindersComposeFragmentViewModel.ReminderUiItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
