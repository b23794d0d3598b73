/*
 * Lists favorite or history exercises as checkable rows, chosen by an int argument read in
 * onCreate. loadViewData fetches the exercise store and the matching entries. setupViews turns
 * them into rows, and checked-item changes of the matching type refresh the adapter. The row type
 * is RecentlyExercise for Recent and MostExercise for every other type.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.domain.ActivityPermissions
import com.selrobex.android.domain.DurationFormatter
import com.selrobex.android.domain.ExerciseEntry
import com.selrobex.android.domain.ExerciseStatsProvider
import com.selrobex.android.util.DebugLog
import com.selrobex.android.ui.ExerciseCheckedAdapter
import com.selrobex.android.ui.ScreenInfo

class ExerciseAddChildUserStatFragment : AbstractExerciseAddChildListFragment(ScreenInfo.getSavedMealInfoScreen()) {
    /**
     * Starts as Favorite and stays so when the fragment has no arguments.
     */
    private var findType: com.selrobex.android.domain.DurationFormatter.UserStatType = com.selrobex.android.domain.DurationFormatter.UserStatType.Favorite
    private var userStatEntries: Array<DurationFormatter>? = null
    private var statsDataSource: ActivityPermissions? = null

    companion object {
        private const val TAG = "SyleNorTemplateEntrySearchResultsFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // A missing key reads as 0 from the Bundle and goes through fromInt like any other
            // value.
            findType = com.selrobex.android.domain.DurationFormatter.UserStatType.fromInt(getInt("others_exercise_entry_find_type"))
            if (isDebugEnabled()) DebugLog.log(TAG, "DA inside onCreate of FoodJournalAddChild with findType value: " + findType)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Counts as loaded only once both the entries and the exercise store are set.
     */
    public override fun isDataLoaded(): Boolean {
        return userStatEntries != null && statsDataSource != null
    }

    public override fun getActionBarSubTitle(): String {
        return super.getActionBarSubTitle()
    }

    public override fun getActionBarTitle(): String {
        return super.getActionBarTitle()
    }

    /**
     * Clears only the entries, so isDataLoaded turns false while the store is kept.
     */
    override fun clearViewData() {
        userStatEntries = null
        setListAdapter(null)
    }

    public override fun loadViewData(ctx: Context): com.selrobex.android.ui.fragments.AbstractFragment.FragmentState {
        statsDataSource = ActivityPermissions.load(ctx)
        // Favorite reads favorite entries; every other type reads history entries.
        userStatEntries = if (findType == com.selrobex.android.domain.DurationFormatter.UserStatType.Favorite) ExerciseStatsProvider.getFavoriteEntries(ctx) else ExerciseStatsProvider.getHistoryEntries(ctx)
        return super.loadViewData(ctx)
    }

    /**
     * Refreshes the adapter only for the item type this tab shows, e.g. RecentlyExercise when
     * findType is Recent.
     */
    override fun onCheckedItemChanged(checkedItemType: ExerciseCheckedItemType) {
        super.onCheckedItemChanged(checkedItemType)
        val currentItemType = if (findType == com.selrobex.android.domain.DurationFormatter.UserStatType.Recent) ExerciseCheckedItemType.RecentlyExercise else ExerciseCheckedItemType.MostExercise
        if (checkedItemType != currentItemType) return
        val checkedAdapter = getListAdapter() as ExerciseCheckedAdapter?
        checkedAdapter?.refresh()
    }

    protected override fun showLoadingScreen() {
        setLoadingVisible(true)
    }

    protected override fun hideLoadingScreen() {
        setLoadingVisible(false)
    }

    override fun setupViews() {
        super.setupViews()
        view?.run {
            // With no entries the list gets its empty view and keeps its current adapter; the
            // return leaves setupViews itself, not just the run block.
            if (userStatEntries == null) {
                if (isDebugEnabled()) DebugLog.log(TAG, "DA inside userStatEntries is null")
                getListView()?.setEmptyView(findViewById(R.id.search_results_empty))
                return
            }
            // Without an activity the adapter becomes null.
            val fragmentActivity: FragmentActivity? = activity
            val checkedAdapter: ExerciseCheckedAdapter? =
                if (null != fragmentActivity) ExerciseCheckedAdapter(fragmentActivity, this@ExerciseAddChildUserStatFragment, buildUserStatItems()) else null
            setListAdapter(checkedAdapter)
        }
    }

    /**
     * Builds one row per stat entry. An id of 1 or more names a stored exercise whose fields are
     * copied, with 0 or empty text when the store lacks it, plus the default quantity. An id of 0
     * or less keeps the entry's own name and quantity, and both cases keep its last-used value.
     */
    private fun buildUserStatItems(): Array<ListRow> {
        val items: ArrayList<ListRow> = arrayListOf()
        userStatEntries?.forEach {
            val entry: ExerciseEntry = ExerciseEntry()
            var quantity: Double = AbstractExerciseAddChildListFragment.getDefaultQuantity()
            val id: Long = it.getExerciseId()
            if (id >= 1) {
                // copy the stored exercise into a fresh entry so the cached one stays untouched
                val storedEntry: ExerciseEntry? = statsDataSource?.findExercise(id)
                entry.setExerciseId(storedEntry?.getExerciseId() ?: 0L)
                entry.setTypeId(storedEntry?.getTypeId() ?: 0)
                entry.setGroupId(storedEntry?.getGroupId() ?: 0)
                entry.setName(storedEntry?.getName() ?: "")
                entry.setEnergyRate(storedEntry?.getEnergyRate() ?: 0.0)
                entry.setLastUsed(it.getLastUsed())
            } else {
                entry.setName(it.getName())
                entry.setLastUsed(it.getLastUsed())
                quantity = it.getQuantity()
            }
            val itemType = if (findType == com.selrobex.android.domain.DurationFormatter.UserStatType.Recent) ExerciseCheckedItemType.RecentlyExercise else ExerciseCheckedItemType.MostExercise
            items.add(ExerciseMultiAddItem(itemType, entry, quantity))
        }

        return items.toTypedArray()
    }

    /**
     * Shows either the loading indicator or the results holder; does nothing without a view.
     */
    private fun setLoadingVisible(visible: Boolean) {
        view?.run {
            findViewById<View>(R.id.loading).setVisibility(if (visible) View.VISIBLE else View.GONE)
            findViewById<View>(R.id.diary_template_search_results_holder).setVisibility(if (visible) View.GONE else View.VISIBLE)
        }
    }
}
