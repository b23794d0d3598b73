/*
 * Stores the sort options from SortType in a bundle under the chooser-list key.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Bundle

internal suspend fun Bundle.putSortChoices(context: Context) {
    val sortChoices = SortType.getChooserItemList(context)
    // Copied into an ArrayList because putParcelableArrayList requires one.
    putParcelableArrayList("parcelable_multi_item_chooser_list", ArrayList(sortChoices))
}
