package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.Dialog

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.Account
import com.selrobex.android.domain.ExerciseEntry
import com.selrobex.android.domain.ExerciseFindType
import com.selrobex.android.domain.WeightEntry
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.SaveExercisesTask
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.ui.CheckableExerciseItem
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.viewpagerindicator.TabPageIndicator

import java.util.TreeSet

/**
 * Contains the controls you can interact with to add new Items to the exercise diary.
 */
class ExerciseAddFragment : AbstractFragment(ScreenInfo.exerciseAddChildSearchScreen), ExerciseAddParent {

    // the loaded account data; non-null once the fragment state has been loaded
    private var diaryStore: Account? = null
    private var adapter: ScreenPagerAdapter? = null
    private var isSaving = false
    private var isFromSearchIcon = false

    private val checkableItems = ArrayList<CheckableExerciseItem>()
    private var sortedEntries: ArrayList<WeightEntry>? = null
    private var weight: Double = java.lang.Double.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracks the screen only on first creation, not when it is recreated from saved state.
        if (savedInstanceState == null) trackScreen(SCREEN_NAME)
        arguments?.let {
            isFromSearchIcon = it.getBoolean("others_is_from_search_icon")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.exercise_multi_add, menu)

        val save = menu.findItem(R.id.action_save)

        val rootView = save.actionView
        // A menu item with an action view does not reach onOptionsItemSelected on its own, so the
        // click is forwarded.
        rootView.setOnClickListener { onOptionsItemSelected(save) }
    }

    /**
     * Returns a collection containing all of the items in this fragment of a particular type
     */
    override fun getItemsOfType(type: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType): ArrayList<CheckableExerciseItem> {
        val ret = ArrayList<CheckableExerciseItem>()
        for (item in checkableItems) {
            if (item.type == type) {
                ret.add(item)
            }
        }

        return ret
    }

    override fun isDiaryLoaded(): Boolean {
        return diaryStore != null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Updates the UI. Should be called when the checked state of *any* item in *any*
     * tab changes. It sets the adapter's 'show search tab' to true if there is at least
     * one checked search result, otherwise false.
     */
    override fun refreshAfterCheck(checkedItemType: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType) {

        // The search items tab is shown while any search result is checked, whatever type just
        // changed.
        val showSearchTab = hasCheckedItemOfType(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType.SearchResult)

        // The pager and tab indicator are refreshed only when search-tab visibility flips.
        if (adapter != null && adapter!!.setShowSearchItemTab(showSearchTab)) {
            if (isDebugEnabled) {
                DebugLog.log(LOG_TAG, "DA inside adapter != null && adapter.setShowSearchItemTab")
            }
            adapter!!.notifyDataSetChanged()
            requireView().findViewById<TabPageIndicator>(ViewIds.exercise_diary_add_indicator).notifyDataSetChanged()
        }

        // the checked count may have changed the save item visibility
        activity?.invalidateOptionsMenu()

        propagateItemType(checkedItemType)
    }

    /**
     * Called when back is pressed. Returns true if this fragment handled the event.
     */
    override fun onBackPressed(): Boolean {
        // Back is always consumed here. Checked items trigger a confirmation instead of leaving
        // straight away.
        val checkedCount = getCheckedCount()
        if (checkedCount > 0)
            showDialog(WARNING_DIALOG_CODE)
        else
            goBack()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == com.selrobex.android.R.id.action_save) {
            saveCheckedExercises(activity)
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Returns a new CheckableExerciseItem. The item is initially checked.
     */
    protected fun createCheckedItem(type: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType, id: Long, indexInSourceList: Int, timeMinutes: Double, displayName: String, exerciseEntry: ExerciseEntry?): CheckableExerciseItem =
            CheckableExerciseItem(type, id, indexInSourceList, timeMinutes, displayName, exerciseEntry).apply {
                // Items start checked, so a newly created item counts toward the save total at
                // once.
                isChecked = true
            }

    override fun onResume() {
        super.onResume()

        // Saves the current page so setupTabs can reopen it. Uses 0 when there is no view.
        AppSettings.setExercisePageIndex(activity ?: requireContext(), view?.findViewById<ViewPager>(ViewIds.exercise_diary_add_pager)?.currentItem ?: 0)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Some menus do not contain the save item, and then nothing here changes.
        val save = menu.findItem(R.id.action_save) ?: return

        val checkedCount = getCheckedCount()

        // The save action is shown only when at least one item is checked. Its label then carries
        // the count, for example "3".
        if (checkedCount <= 0) {
            save.isVisible = false
            return
        }

        save.isVisible = true

        val rootView = save.actionView ?: return

        val tv = rootView.findViewById<View>(R.id.multi_add_save_text) as? TextView
        tv?.text = checkedCount.toString()
    }

    /**
     * Shows the dialog that matches the dialog code given
     */
    protected fun showDialog(dialogType: Int) {
        // Unknown codes show no dialog.
        val dialogFragment: BaseDialogFragment = when (dialogType) {
            SAVE_FAILED_DIALOG_CODE -> FailedSaveDialog()
            WARNING_DIALOG_CODE -> WarningDialog()
            else -> return
        }
        dialogFragment.parentTag2 = tag
        activity?.supportFragmentManager?.let {
            // Each dialog is tagged "dialog" plus its code, for example "dialog11".
            dialogFragment.show(it, "dialog" + dialogType)
        }
    }

    // returns the number of checked items
    fun getCheckedCount(): Int {
        return checkableItems.count { it.isChecked }
    }

    /**
     * Returns the existing item with the type, id, and exercise name specified. Returns null if none
     * is found.
     *
     * @param type The type of item to retrieve
     * @return a suitable item if one is found, otherwise null
     */
    override fun findItem(type: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType, id: Long, exerciseName: String): CheckableExerciseItem? =
            checkableItems.firstOrNull { it.type == type && it.exerciseName.equals(exerciseName, ignoreCase = true) && it.id == id }

    @SuppressLint("NewApi")
    override fun setupTabs() {
        super.setupTabs()

        view ?: return
        val ctx = activity as Context

        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        titles.add(getString(R.string.shared_search))
        titles.add(getString(R.string.recent_exercise))
        titles.add(getString(R.string.most_exercise))
        titles.add(getString(R.string.custom_exercise))

        val resultIntent = createResultIntent()

        fragments.add(ScreenInfo.exerciseAddChildUserStatScreen.createFragmentFromIntent(resultIntent, ctx))
        // putExtra changes resultIntent itself and returns it, so the find type set here stays in
        // its extras for every fragment created after this line.
        fragments.add(ScreenInfo.savedMealInfoScreen.createFragmentFromIntent(resultIntent.putExtra("others_exercise_entry_find_type", ExerciseFindType.Recent.ordinal), ctx))
        fragments.add(ScreenInfo.savedMealInfoScreen.createFragmentFromIntent(resultIntent.putExtra("others_exercise_entry_find_type", ExerciseFindType.Favorite.ordinal), ctx))
        fragments.add(ScreenInfo.feedbackFormScreen.createFragmentFromIntent(resultIntent, ctx))
        titles.add(getString(R.string.search_items))
        fragments.add(ScreenInfo.exerciseAddChildSearchItemsScreen.createFragmentFromIntent(resultIntent, ctx))

        // Keeps the current search-tab visibility when the adapter is rebuilt. Before any adapter
        // exists it starts hidden.
        adapter = ScreenPagerAdapter(childFragmentManager, titles, fragments, adapter?.showSearchItemTab ?: false, resources.getBoolean(R.bool.isRTL))

        val viewPager = requireView().findViewById<ViewPager>(ViewIds.exercise_diary_add_pager)
        viewPager.adapter = adapter
        // Sets the limit to the page count so every page stays instantiated. propagateItemType
        // then gets a fragment from getRegisteredFragment for each position.
        requireView().findViewById<ViewPager>(ViewIds.exercise_diary_add_pager).offscreenPageLimit = adapter?.count ?: 0

        val tabIndicator = requireView().findViewById<TabPageIndicator>(ViewIds.exercise_diary_add_indicator)
        tabIndicator.visibility = View.VISIBLE
        tabIndicator.setViewPager(viewPager)
        val lastDisplayedPage = AppSettings.getExercisePageIndex(ctx)
        // A search-icon launch opens the first tab once. The flag is then cleared so later calls
        // restore the page saved in onResume.
        requireView().findViewById<TabPageIndicator>(ViewIds.exercise_diary_add_indicator).setCurrentItem(if (isFromSearchIcon) {
            isFromSearchIcon = false
            0
        } else lastDisplayedPage)
    }

    override fun getFragmentState(ctx: Context): FragmentState? {

        Account()
        var ds = Account()

        // The account is loaded and saved only when it is not already loaded.
        if (!ds.isLoaded(ctx)) {
            ds = Account.load(ctx)
            ds.save(ctx)
        }

        // Orders the weight entries newest first for getWeight. Entries sharing a dateKey collapse
        // to one.
        val treeSet = TreeSet(ExerciseEntryComparator)
        val weightEntries = ds.getWeightEntries()
        if (weightEntries != null) {
            treeSet.addAll(weightEntries)
        }
        sortedEntries = ArrayList(treeSet)

        // Setting diaryStore is what makes isDiaryLoaded return true.
        diaryStore = ds

        return super.getFragmentState(ctx)
    }

    /**
     * Replaces the existing item specified with the type, id, and exercise name, with
     * a new item
     *
     * @param type The type of item to retrieve
     */
    override fun replaceItem(type: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType,
                             id: Long,
                             index: Int,
                             exerciseName: String,
                             amount: Double,
                             entry: ExerciseEntry?) {

        // Removing any match first leaves at most one item per type, id and name, where names are
        // compared ignoring case. The replacement is always checked.
        val existing = findItem(type, id, exerciseName)
        if (existing != null)
            checkableItems.remove(existing)

        val newItem = createCheckedItem(type, id, index, amount, exerciseName, entry)
        checkableItems.add(newItem)
    }

    // returns the most recent weight up to today, or the earliest later one if there is none;
    // the result is cached after the first lookup
    override fun getWeight(): Double {
        // MIN_VALUE marks "not yet computed". After the first lookup, the cached value is returned
        // even if the entries change.
        if (weight != java.lang.Double.MIN_VALUE) {
            return weight
        }

        // With no weight entries the result is 0.0, and it is not cached, so a later call searches
        // again.
        if (sortedEntries == null || sortedEntries!!.isEmpty()) {
            return 0.0
        }
        val dateId = FormatHelper.currentDateKey()
        var weightEntry: WeightEntry
        val beforeList: MutableList<Double> = ArrayList()
        // sortedEntries runs newest first, so the first entry dated on or before today is the most
        // recent past weight.
        for (i in sortedEntries!!.indices) {
            weightEntry = sortedEntries!![i]
            if (weightEntry.dateKey <= dateId) {
                weight = weightEntry.weight
                return weightEntry.weight
            }
            // Entries dated after today are collected in descending date order, so the last one
            // collected is the earliest future weight. For example, with keys 20, 15, 10: today 17
            // gives the weight at 15, and today 5 gives the weight at 10.
            if (weightEntry.dateKey > dateId) {
                beforeList.add(weightEntry.weight)
                continue
            }
            weight = weightEntry.weight
            return weightEntry.weight

        }

        weight = beforeList[beforeList.size - 1]
        return weight
    }

    /**
     * Unchecks the existing item with the type, id, and exercise name specified, if one
     * is found.
     *
     * @param type The type of item to uncheck
     */
    override fun uncheckItem(type: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType, id: Long, customExerciseName: String) {

        val existing = findItem(type, id, customExerciseName)
        // Does nothing when no matching item exists.
        existing?.isChecked = false
    }

    private fun createResultIntent(): Intent {
        // initialize intent extras
        val ret = Intent()
        arguments?.let {
            ret.putExtras(it)
        }
        return ret
    }

    /**
     * Returns a list of all checked items

     * @return a list of all checked items
     */
    private fun getCheckedItems(): ArrayList<CheckableExerciseItem> {
        val ret = ArrayList<CheckableExerciseItem>()
        for (c in checkableItems) {
            if (c.isChecked) {
                ret.add(c)
            }
        }

        return ret
    }

    /**
     * Checks if there is a checked item that matches the type specified
     *
     * @param type The type of item to retrieve
     * @return true if a checked item of the specified type exists, otherwise false
     */
    private fun hasCheckedItemOfType(type: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType): Boolean =
            checkableItems.any { it.type == type && it.isChecked }

    /**
     * Sets the checked item type on all tabs
     */
    private fun propagateItemType(type: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType) {

        val itemCount = adapter?.count ?: 0

        for (i in 0 until itemCount) {
            // Every registered page must be an AbstractExerciseAddChildListFragment, or this
            // cast throws.
            val frag = adapter?.getRegisteredFragment(i)
            (frag as AbstractExerciseAddChildListFragment).setCheckedItemType(type)
        }
    }

    /**
     * Adds the items to the diary and after it is done, returns to the activity
     */
    private fun saveCheckedExercises(ctx: Context?) {
        // Ignores the request while a save is running. onPreExecute sets the flag, and
        // onPostExecute clears it in finally.
        if (isSaving) {
            return
        }

        SaveExercisesTask(saveCallback, this, requireContext().applicationContext, getCheckedItems()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private var saveCallback: AsyncCallbacks.TaskCallback<FragmentResult> = object : AsyncCallbacks.TaskCallback<FragmentResult> {

        override fun onCancelled() {}

        override fun onPreExecute() {
            isSaving = true
        }

        override fun onPostExecute(result: FragmentResult?) {
            try {

                // Results that arrive after the fragment is inactive are dropped, but the finally
                // block still clears isSaving.
                if (!this@ExerciseAddFragment.isFragmentActive) {
                    return
                }

                // A null result shows nothing and stays on this screen.
                if (result != null) {
                    // On success the diary tab is set to Food, listeners are told about today's
                    // date key, and the screen closes.
                    if (result.isSuccess) {
                        val context = requireContext().applicationContext
                        logEvent(context, "exercise", "manual_tracking", "added")
                        AppSettings.setBottomNavigationTab(context, BottomNavTab.Food)
                        Broadcasts.sendBroadcast(requireContext(), FormatHelper.currentDateKey())
                        goBack()
                    } else showDialog(SAVE_FAILED_DIALOG_CODE)
                }
            } catch (e: Exception) {
            }
            finally {

                isSaving = false
            }
        }
    }

    class WarningDialog : BaseDialogFragment() {

        override fun onDestroyView() {

            super.onDestroyView()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            val parent = findParentFragment() as? ExerciseAddFragment

            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(getString(R.string.warning_confirmation))
            builder.setPositiveButton(getString(R.string.shared_ok), WarningConfirmListener(parent))
            builder.setNegativeButton(getString(R.string.shared_cancel), WarningCancelListener)

            return builder.create()
        }

        internal object WarningCancelListener : OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {}
        }
        internal class WarningConfirmListener(private val fragment: AbstractFragment?) : OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                // Confirming leaves the screen, and the checked items are not saved.
                fragment?.goBack()
            }
        }
    }

    class FailedSaveDialog : BaseDialogFragment() {

        override fun onDestroyView() {

            super.onDestroyView()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            val parent = findParentFragment() as? ExerciseAddFragment

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.shared_whoops))
            builder.setMessage(getString(R.string.register_save_failed))
            builder.setPositiveButton(getString(R.string.shared_ok), FailedSaveClickListener(parent))

            return builder.create()
        }

        internal class FailedSaveClickListener(private val fragment: ExerciseAddFragment?) : OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                // Clears isSaving so the user can try saving again.
                fragment?.apply { isSaving = false }
            }
        }
    }

    /**
     * A container that contains all of the pages shown in the pager. The search items tab
     * is only counted when it is set to be shown.
     */
    inner class ScreenPagerAdapter(fm: FragmentManager, private val titles: java.util.ArrayList<String>, private val screens: java.util.ArrayList<Fragment>, showSearchTab: Boolean, isRTL: Boolean) : FragmentStatePagerAdapter(fm) {

        var showSearchItemTab: Boolean = showSearchTab
            private set

        // keeps track of the fragments that are associated with each view. This allows
        // the fragment to access them
        private val registeredFragments = SparseArray<Fragment>()
        private val pageCount: Int = screens.size

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The entry is removed when a page is destroyed, so registeredFragments only holds
            // live pages keyed by position.
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            // One page fewer is reported while the search items tab is hidden. For example, 5
            // screens give 4 pages.
            return pageCount + if (showSearchItemTab) 0 else -1
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the ViewPager drop the search items page on notifyDataSetChanged
            // once the tab is hidden. Every other page keeps its place.
            return if (`object` is ExerciseAddChildSearchItemsFragment && !showSearchItemTab) PagerAdapter.POSITION_NONE else PagerAdapter.POSITION_UNCHANGED
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // Records each page under its position so propagateItemType can reach it.
            registeredFragments.put(position, fragment)
            return fragment
        }

        fun getRegisteredFragment(position: Int): Fragment {
            return registeredFragments.get(position)
        }

        override fun getItem(i: Int): Fragment {
            return screens[i]
        }

        /**
         * Returns whether the value actually changed. The caller uses this to avoid rebuilding the
         * pager and indicator when nothing changed.
         */
        fun setShowSearchItemTab(value: Boolean): Boolean {
            val changed = showSearchItemTab != value
            showSearchItemTab = value
            return changed
        }
    }

    internal object ExerciseEntryComparator : Comparator<WeightEntry> {

        override fun compare(weightEntry: WeightEntry, weightEntry1: WeightEntry): Int {
            // Sorts newest first by swapping the operands. A TreeSet treats equal dateKeys as
            // duplicates, so only the first entry added for a date is kept. For example, keys 10,
            // 20, 20, 15 become 20, 15, 10.
            return weightEntry1.dateKey.compareTo(weightEntry.dateKey)
        }
    }

    companion object {

        private const val LOG_TAG = "SyleNorAddFragment"
        private const val SCREEN_NAME = "exercise_diary_add"
        private const val SAVE_FAILED_DIALOG_CODE = 14
        private const val WARNING_DIALOG_CODE = 11
    }
}
