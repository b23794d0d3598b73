/*
 * Shows the search results the user has checked in the food journal parent, in a plain ListView.
 * When loadCheckedItems is called for the SearchResult type, onFinishLoading builds a new
 * ItemAdapter. That adapter gets its rows from buildSearchResultItems, which wraps each checked
 * item in a MultiAddItemAdapter.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.ui.ItemAdapter
import com.selrobex.android.ui.NavigationTarget

class SearchResultsListFragment : AbstractFoodJournalAddChildListFragment(NavigationTarget.searchItems()) {
    /**
     * Returns an empty array when there is no parent, and it skips unchecked items. The casts
     * throw if an item is not a CheckedItem or its identity is not Displayable. Each row gets the
     * item's key as a string, zeros for the two numeric arguments, and the selected day's RDI.
     */
    private fun buildSearchResultItems(): Array<ViewFactory> {
        val arrayList = ArrayList<ViewFactory>()
        val checkedItemType = CheckedItemType.SearchResult
        val foodJournalParent = getFoodJournalParent()
        if (foodJournalParent != null) {
            val iterator = foodJournalParent.getItemsByType(checkedItemType).iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val checkedItem = next as CheckedItem
                if (checkedItem.isChecked()) {
                    arrayList.add(
                        MultiAddItemAdapter(
                            checkedItemType,
                            checkedItem.getKey().toString(),
                            checkedItem.getIdentity() as BaseDomainObject.Displayable,
                            0,
                            0,
                            selectedDayRdi()
                        )
                    )
                }
            }
        }
        return arrayList.toTypedArray()
    }

    override suspend fun loadCheckedItems(checkedItemType: CheckedItemType) {
        // Calls for any other item type are ignored, so only SearchResult loads rebuild the list.
        if (checkedItemType != CheckedItemType.SearchResult) {
            return
        }
        onFinishLoading()
    }

    /** The checked search results, in a plain list (android.R.id.list). */
    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).apply { id = android.R.id.list }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // With no activity attached, the adapter passed in is null.
        setListAdapter(this.activity?.let { ItemAdapter(it, this, this.buildSearchResultItems()) })
    }
}
