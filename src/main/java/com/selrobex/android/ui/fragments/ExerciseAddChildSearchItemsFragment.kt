/*
 * Shows the checked search results as a separate list, built from the checked-state holder's
 * SearchResult entries with only the checked ones kept. The list is rebuilt in setupViews and
 * again on every SearchResult change.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.FragmentActivity
import com.selrobex.android.ListRow
import com.selrobex.android.ui.ExerciseCheckedAdapter
import com.selrobex.android.ui.ExerciseCheckedItemState
import com.selrobex.android.ui.ScreenInfo

class ExerciseAddChildSearchItemsFragment :
        AbstractExerciseAddChildListFragment(ScreenInfo.getFeedbackFormScreen()) {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rebuilds only for SearchResult changes; other types return without calling the superclass.
     */
    override fun onCheckedItemChanged(checkedItemType: ExerciseCheckedItemType) {
        if (checkedItemType != ExerciseCheckedItemType.SearchResult) return
        setupViews()
    }

    override fun setupViews() {
        super.setupViews()
        // Without an activity the adapter is set to null, which empties the list.
        val fragmentActivity: FragmentActivity? = activity
        val checkedAdapter: ExerciseCheckedAdapter? =
                if (null != fragmentActivity) ExerciseCheckedAdapter(fragmentActivity, this, buildSearchItems()) else null
        setListAdapter(checkedAdapter)
    }

    private fun buildSearchItems(): Array<ListRow> {
        val items: ArrayList<ListRow> = arrayListOf()
        val currentType = ExerciseCheckedItemType.SearchResult
        (getCheckedStateHolder()?.getCheckedItems(currentType) as ArrayList<ExerciseCheckedItemState>).forEach {
            if (it.isChecked()) items.add(ExerciseMultiAddItem(currentType, it.getExerciseEntry()))
        }

        return items.toTypedArray()
    }
}
