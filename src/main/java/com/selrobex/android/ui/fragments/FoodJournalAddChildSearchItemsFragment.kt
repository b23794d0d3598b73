/*
 * Lists only the search results that are checked in the child state, as checkable rows. A change
 * to SearchResult items rebuilds the adapter, and other types are ignored. Each rebuild replaces
 * the adapter with rows built afresh.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ListRow
import com.selrobex.android.data.BaseDomainObject.SourceData
import com.selrobex.android.ui.ExerciseCheckedAdapter
import com.selrobex.android.ui.ScreenInfo

class FoodJournalAddChildSearchItemsFragment : AbstractFoodJournalAddChildListFragment(ScreenInfo.registrationSignInScreen) {

    // region View

    override fun onCheckedItemChanged(checkedItemType: ChildListListener) {

        when (checkedItemType) {
            ChildListListener.SearchResult -> refreshAdapter()
            else -> {
            }
        }
    }

    override fun refreshAdapter() {

        super.refreshAdapter()

        // Without an activity the adapter becomes null rather than keeping the old rows.
        listAdapter = activity?.run {

            val items = buildSearchResultItems()

            ExerciseCheckedAdapter(this, this@FoodJournalAddChildSearchItemsFragment, items)
        }
    }

    // endregion

    // region Builders

    private fun buildSearchResultItems(): Array<ListRow> {

        val checkedItemType = ChildListListener.SearchResult
        val items = ArrayList<ListRow>()
        val state = childState()
        // A null state or no checked items gives an empty array.
        state?.itemsFor(checkedItemType)?.forEach {

            if (it.isChecked) {

                // Each row gets the item's id as a string and its facade cast to SourceData.
                items.add(
                    ChildListRow(
                        checkedItemType,
                        it.id().toString(),
                        (it.facade() as SourceData),
                        0,
                        0,
                        defaultQuantity()
                    )
                )
            }
        }

        return items.toTypedArray()
    }

    // endregion
}
