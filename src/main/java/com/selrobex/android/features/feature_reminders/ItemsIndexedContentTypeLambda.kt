package com.selrobex.android.features.feature_reminders

private class ItemsIndexedContentTypeLambda(
    private val items: List<RemindersComposeFragmentViewModel.ReminderUiItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still indexes items, so an out-of-range index throws here too.
        items[index]
        // No content type is set for the items
        return null
    }
}
