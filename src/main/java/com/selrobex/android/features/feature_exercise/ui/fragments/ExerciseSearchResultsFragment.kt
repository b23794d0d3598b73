/*
 * Fills the add-exercise list with the search results the parent has marked as checked, one row
 * per checked result. The list is rebuilt whenever loading finishes and whenever the SearchResult
 * checked type is selected. Each rebuild reads the parent's current items again.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R
import com.selrobex.android.ViewFactory
import com.selrobex.android.features.feature_exercise.ui.ExerciseCheckedItemHolder
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.ui.ItemAdapter

internal class ExerciseSearchResultsFragment : AbstractExerciseAddChildListFragment(ExerciseNavigatorDestinations.exerciseAddSearchItems) {
    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.exercise_add_list, container, false)

    /**
     * Asks the parent for its SearchResult holders, keeps only the checked ones in their original
     * order, and makes one MultiAddItemAdapter from each holder's activityType. For example, four
     * holders with two checked give two rows. The cast needs the parent to be present.
     */
    private fun buildSearchResultItems(): Array<ViewFactory> = mutableListOf<ViewFactory>().apply {
            val checkedItems = ExerciseCheckedItemType.SearchResult
            val checkedItemsHolders = exerciseAddParent?.getItemsByType(checkedItems) as ArrayList<ExerciseCheckedItemHolder>

            for (item in checkedItemsHolders) {
                if (item.isChecked) {
                    add(MultiAddItemAdapter(checkedItems, item.activityType))
                }
            }
        }.toTypedArray()

    /**
     * Selections of any other checked type are ignored, so only SearchResult changes rebuild this
     * list.
     */
    override fun onCheckedItemSelected(checkedItemType: ExerciseCheckedItemType) {
        if (checkedItemType == ExerciseCheckedItemType.SearchResult) onFinishLoading()
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // The base class handles loading first; if there is no activity, the list adapter is set
        // to null.
        setListAdapter(activity?.let { context -> ItemAdapter(context, this, buildSearchResultItems()) })
    }
}
