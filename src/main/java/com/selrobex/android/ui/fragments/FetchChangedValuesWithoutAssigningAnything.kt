/*
 * Adds NFPField.SODIUM to the caller's changedFields list when the entry's sodium counts as
 * changed. Whether the data store reports stored values decides if the matching-entry or the
 * non-matching-entry check is used.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.ui.customviews.NFPField

internal suspend fun NewFoodEditFragment.fetchChangedValuesWithoutAssigningAnything(
    passedEntryCalculatedPortionAmount: Double,
    entry: RecipeJournalEntry,
    changedFields: MutableList<NFPField>
) {
    val hasStoredValues = suspendDataStore().hasStoredValues(requireContext())

    // Both branches pass the same portion amount and entry. Nothing here checks for an earlier
    // SODIUM, so a list that already holds it can get a duplicate.
    if (hasStoredValues) {
        if (sodiumChangedForMatchingEntry(
                passedEntryCalculatedPortionAmount,
                entry
            )
        ) {
            changedFields.add(
                NFPField.SODIUM
            )
        }
    } else {
        if (sodiumChangedForNonMatchingEntry(
                passedEntryCalculatedPortionAmount,
                entry
            )
        ) {
            changedFields.add(
                NFPField.SODIUM
            )
        }
    }
}
