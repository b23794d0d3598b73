/*
 * Shows one tab of the add-exercise screen: either the user's recent exercises or their most used
 * ones, as checkable rows. onCreate reads the find type from the arguments. loadViewData then
 * fetches the activity type collection and the matching history entries, and onFinishLoading turns
 * each entry into a MultiAddItemAdapter row. The rows keep their checked state in the host
 * fragment, and onCheckedItemSelected redraws the list when the host reports a change to this
 * tab's row type.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import kotlinx.coroutines.runBlocking
import com.selrobex.android.ui.fragments.AbstractFragment.FragmentState
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.ActivityTypeCollection
import com.selrobex.android.cores.core_entity.domain.HistoricalJournalEntryCollection
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.ui.ItemAdapter
import com.selrobex.android.util.Logger

class ExerciseAddChildUserStatFragment: AbstractExerciseAddChildListFragment(
    ExerciseNavigatorDestinations.exerciseAddTemplateEntrySearchResults) {
    private var userStatEntries: Array<ActivityEntry>? = null
    private var activityTypes: ActivityTypeCollection? = null
    /**
     * This stays Favorite when the fragment has no arguments.
     */
    private var findType = ActivityEntry.ExerciseEntryFindType.Favorite

    /**
     * The loads run inside runBlocking, so the calling thread waits for both. Any find type other
     * than Favorite reads recent exercises; Favorite reads the most used ones.
     */
    override fun loadViewData(ctx: Context): FragmentState? = runBlocking {
        activityTypes = ActivityTypeCollection.getInstance(ctx)
        userStatEntries = if (findType != ActivityEntry.ExerciseEntryFindType.Favorite)
            HistoricalJournalEntryCollection.getRecentExercise(ctx) else
            HistoricalJournalEntryCollection.getMostExercise(ctx)
        super.loadViewData(ctx)
    }

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.exercise_add_list, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // The key matches the extra that the host puts on its page intent.
            findType = ActivityEntry.ExerciseEntryFindType.fromIndex(it.getInt("others_exercise_entry_find_type"))
            if (isLoggingEnabled) Logger.debug(logTag, "DA inside onCreate of FoodJournalAddChild with findType value: $findType")
        }
    }

    /**
     * True only after a load has set both fields.
     */
    override fun isCachedContentAvailable(): Boolean = ((userStatEntries != null) && (activityTypes != null))

    override fun showGeneralError() = setContentVisibility(false)

    /**
     * Clearing the entries makes isCachedContentAvailable report false until the next load assigns
     * them again.
     */
    override fun onPreLoad() {
        userStatEntries = null
        setListAdapter(null)
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        view?.also {
            // Without entries, the list gets the empty-state view instead of an adapter. The
            // adapter is set only while an activity is attached.
            if (userStatEntries != null) {
                setListAdapter(activity?.let {
                    ItemAdapter(it, this@ExerciseAddChildUserStatFragment, buildItems())
                })
            }
            else {
                if (isLoggingEnabled) {
                    Logger.debug(logTag, "DA inside userStatEntries is null")
                }
                getListView()?.emptyView = it.findViewById(ViewIds.emptyStateView)
            }

        }
    }

    override fun onFragmentBack() = setContentVisibility(true)

    /**
     * Redraws only when the changed type matches this tab's rows; for example, the Recent tab
     * ignores a SearchResult change.
     */
    override fun onCheckedItemSelected(checkedItemType: ExerciseCheckedItemType) {
        super.onCheckedItemSelected(checkedItemType)
        val relatedCheckedItemType =
            if (findType == ActivityEntry.ExerciseEntryFindType.Recent)
                ExerciseCheckedItemType.RecentlyExercise
            else
                ExerciseCheckedItemType.MostExercise

        if (checkedItemType == relatedCheckedItemType)
            (getListAdapter() as ItemAdapter?)?.also {
                it.invalidateListView()
            }
    }

    /**
     * true shows the content holder and hides the error holder; false does the reverse.
     */
    private fun setContentVisibility(value: Boolean) {
        view?.also {
            it.findViewById<View>(ViewIds.contentHolder).setVisibility(if(value) View.VISIBLE else View.GONE)
            it.findViewById<View>(ViewIds.errorHolder).setVisibility(if(value) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Builds one row per history entry, in the entries' order. The array is empty when there are
     * no entries.
     */
    private fun buildItems(): Array<ViewFactory> {
        val buildList =
            mutableListOf<ViewFactory>()
        userStatEntries?.apply {
            forEachIndexed() { _, activityEntry ->
                val activityType = ActivityType()
                val energyExpended =
                    activityEntry.run {
                        // A type id below 1 marks a user-entered exercise. The row takes the
                        // entry's own name and minutes, and the entry's kCal becomes the row's
                        // calories.
                        if (typeId < 1) {
                            activityType.name = name
                            activityType.defaultMinutes = minutes
                            kCal.toDouble()
                        }
                        else {
                            // Known types copy their fields from the collection. If the lookup
                            // fails, the row gets id 0, intensity and scope 0, an empty name and
                            // 0.0 mets. Minutes always come from the history entry.
                            val relatedActivityType = activityTypes?.getActivityTypeById(typeId)
                            activityType.id = (relatedActivityType?.id ?: 0)
                            activityType.intensity = (relatedActivityType?.intensity ?: 0)
                            activityType.scope = (relatedActivityType?.scope ?: 0)
                            activityType.name = (relatedActivityType?.name ?: "")
                            activityType.mets = relatedActivityType?.mets ?: 0.0
                            activityType.defaultMinutes = minutes
                            // known activity types carry no energy of their own, the shared default is used
                            AbstractExerciseAddChildListFragment.UNSET_VALUE
                        }
                    }

                // The row type follows findType with the same mapping that onCheckedItemSelected
                // uses, so changes to these rows redraw this tab.
                buildList.add(
                    MultiAddItemAdapter(
                        if (findType == ActivityEntry.ExerciseEntryFindType.Recent)
                            ExerciseCheckedItemType.RecentlyExercise
                        else
                            ExerciseCheckedItemType.MostExercise,
                        activityType, energyExpended)
                )
            }
        }

        return buildList.toTypedArray()
    }

    override fun getScreenTitle(): String? = super.getScreenTitle()

    override fun getSubtitle(): String? = super.getSubtitle()

    companion object {
        private const val logTag = "SyleNorTemplateEntrySearchResultsFragment"
        private const val favoriteAndRecentKey = "favorite_and_recent_exercises"
    }
}
