/*
 * Hosts the add-exercise screen, a tab pager of search, recent, favourite, custom and
 * search-results pages. All pages share one list of checked exercises in
 * ExerciseAddFragmentViewModel.entries. Child pages add, find and uncheck items through the host
 * methods and then call onCheckedItemChanged. That call shows or hides the search-results tab,
 * refreshes the save menu item and tells every page to redraw. Saving runs ExerciseAddSaveTask
 * with the checked items, and saveTaskCallback handles the outcome, using isLoaded to block a
 * second save. The selected tab is restored after loading and stored again on pause.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_exercise.R
import com.selrobex.android.features.feature_exercise.task.ExerciseAddSaveTask
import com.selrobex.android.features.feature_exercise.ui.ExerciseCheckedItemHolder
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.features.feature_exercise.ui.fragments.AbstractExerciseAddChildListFragment.ExerciseCheckedItemType
import com.selrobex.android.features.feature_exercise.view_model.ExerciseAddFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import ui.exercise.binding.TabPagerBinding
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider

class ExerciseAddFragment : ExerciseAddBaseFragment(ExerciseNavigatorDestinations.exerciseAdd), ExerciseCheckedItemsHost,
    WorkerTask.ProgressPresenter {

    override fun getViewModelClass(): Class<out AbstractViewModel> = ExerciseAddFragmentViewModel::class.java

    /**
     * getViewModelClass names ExerciseAddFragmentViewModel, which is what makes this cast hold.
     */
    val exerciseViewModel: ExerciseAddFragmentViewModel
        get() = getViewModel() as ExerciseAddFragmentViewModel

    private var pagerAdapter: ExerciseAddPagerAdapter? = null
    private var binding: TabPagerBinding? = null

    lateinit var dataStoreManager: SuspendDataStore

    /**
     * Serves pages by position from the lists built in onFinishLoading. It records each
     * instantiated page in fragmentCache so the host can reach it later.
     */
    inner class ExerciseAddPagerAdapter(
        fm: FragmentManager,
        private val titles: ArrayList<CharSequence>,
        private val screens: ArrayList<Fragment>,
        private var showSearchTab: Boolean,
        isLeftToRight: Boolean
    ) : FragmentStatePagerAdapter(fm) {
        private val fragmentCache = SparseArray<Fragment>()
        private val screenCount = screens.size

        override fun destroyItem(container: ViewGroup, position: Int, value: Any) {
            fragmentCache.remove(position)
            super.destroyItem(container, position, value)
        }

        /**
         * The search-results page is last in screens, so hiding it drops the final position. With
         * five screens, the count is 5 while showSearchTab is true and 4 otherwise.
         */
        override fun getCount(): Int {
            return screenCount + if (showSearchTab) 0 else -1
        }

        override fun getItem(position: Int): Fragment {
            return screens[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentCache.put(position, fragment)
            return fragment
        }

        /**
         * On notifyDataSetChanged, FragmentStatePagerAdapter removes a page reported as
         * POSITION_NONE. So the search-results page is dropped once showSearchTab turns false, and
         * every other page keeps its position.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (`object` is ExerciseSearchResultsFragment) {
                if (!showSearchTab) return POSITION_NONE
            }
            return POSITION_UNCHANGED
        }

        fun getCachedFragment(position: Int): Fragment {
            return fragmentCache.get(position)
        }

        fun isShowSearchTab(): Boolean {
            return showSearchTab
        }

        /**
         * Returns whether the value changed, so callers can skip refreshing the pager when it did
         * not.
         */
        fun setShowSearchItemTab(show: Boolean): Boolean {
            val oldValue = showSearchTab
            showSearchTab = show

            return oldValue != show
        }
    }

    /**
     * onPreExecute sets isLoaded to mark a save in progress. onTaskFinished clears it on every
     * path, including a detached fragment and a swallowed exception.
     */
    private var saveTaskCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
            exerciseViewModel.isLoaded = true
        }

        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            try {
                // If the fragment is no longer attached, nothing on screen is touched.
                if (!isAttachedAndAlive()) {
                    exerciseViewModel.isLoaded = false
                    return
                }
                // A null result shows nothing and only clears the flag. A failed result shows the
                // save error dialog. A successful one records Food as the last bottom navigation
                // tab, broadcasts a diary update for the selected date, and leaves the screen.
                result?.let {
                    if (!it.isSuccessful) {
                        showConfirmationDialog(DIALOG_SAVE_ERROR)
                    } else {
                        val ctx = requireContext().applicationContext
                        dataStoreManager.setBottomNavigationLastTabId(ctx, BottomNavTab.Food)

                        BroadcastSupport.sendDiaryUpdatedBroadcast(requireContext(), Utils.getSelectedDateInt())

                        goBack()
                    }
                }
            } catch (e: Exception) {
                // failures are ignored, the saving flag is reset below
            }

            exerciseViewModel.isLoaded = false
        }

        override fun onPostExecute() {
        }
    }

    override fun onBackPressed(): Boolean {
        // With any checked item, the user must confirm leaving. The event is reported as handled
        // either way.
        if (getCheckedCount() > 0) showConfirmationDialog(DIALOG_EXIT_CONFIRM)
        else goBack()

        return true
    }

    /** The save task shows the host's loading screen while it runs. */
    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /**
     * Counts only checked entries. Unchecked ones stay in the list because updateCheckedItem only
     * clears their flag.
     */
    fun getCheckedCount(): Int {
        var i = 0

        for (item in exerciseViewModel.entries) {
            if (item.isChecked) i++
        }

        return i
    }

    override fun getTotalAmount(): Double {
        // Double.MIN_VALUE means no amount has been cached yet. Once a value is set, later calls
        // return it without scanning items again.
        if (exerciseViewModel.lastValue == Double.MIN_VALUE) {
            // An empty or missing list returns 0.0 without caching, so the next call scans again.
            if (exerciseViewModel.items.isNullOrEmpty()) {
                return 0.0
            }

            val firstDayOfWeek: Int = Utils.getSelectedDateInt()

            val amountList = ArrayList<Double>()

            // Returns the amount of the first entry whose dateInt is at or below the selected
            // day. If no entry qualifies, it returns the last entry's amount. For example, two
            // later entries with amounts 10 and 20 give 20.
            exerciseViewModel.items?.let { entryList ->
                for (entry in entryList) {
                    val year = entry.dateInt
                    val value = entry.amount

                    if (year <= firstDayOfWeek) {
                        exerciseViewModel.lastValue = value

                        return exerciseViewModel.lastValue
                    }

                    if (year <= firstDayOfWeek) {
                        exerciseViewModel.lastValue = value

                        return exerciseViewModel.lastValue
                    }

                    amountList.add(value)
                }
            }

            // This is reached only when no entry qualified. In that case every entry was added, so
            // amountList is not empty here.
            exerciseViewModel.lastValue = amountList[amountList.size - 1]

            return exerciseViewModel.lastValue
        } else {
            return exerciseViewModel.lastValue
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            saveDiary(activity)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun saveDiary(ctx: Context?) {
        // Ignores repeated taps while a save is still running.
        if (exerciseViewModel.isLoaded) {
            return
        }

        // Only checked entries are sent. The task reports back through saveTaskCallback and shows
        // progress through this fragment.
        ExerciseAddSaveTask(
            saveTaskCallback,
            this,
            requireContext().applicationContext,
            getCheckedItems()
        ).execute()
    }

    override fun updateCheckedItem(
        type: ExerciseCheckedItemType,
        exerciseTypeId: Long,
        customExerciseName: String
    ) {
        // The entry stays in the list with only its flag cleared. Nothing happens when no entry
        // matches.
        val item = findCheckedItem(type, exerciseTypeId, customExerciseName)
        item?.isChecked = false
    }

    override fun addCheckedItem(
        type: ExerciseCheckedItemType,
        exerciseTypeId: Long,
        additionalMinutes: Int,
        exerciseName: String,
        exerciseCaloriesBurned: Double,
        activityType: ActivityType?
    ) {
        // Removing the first match before appending keeps one entry for this key; remove(null)
        // does nothing when there is no match. The new entry goes to the end of the list.
        val item = findCheckedItem(type, exerciseTypeId, exerciseName)
        exerciseViewModel.entries.remove(item)
        val addItem = createExerciseItem(
            type,
            exerciseTypeId,
            additionalMinutes,
            exerciseCaloriesBurned,
            exerciseName,
            activityType
        )
        exerciseViewModel.entries.add(addItem)
    }

    override fun findCheckedItem(type: ExerciseCheckedItemType, exerciseTypeId: Long, exerciseName: String): ExerciseCheckedItemHolder? {
        for (item in exerciseViewModel.entries) {
            // Names match ignoring case, so "Running" and "running" with the same type and id are
            // the same item. Both checked and unchecked entries can be returned.
            if (item.checkedItemType == type && exerciseName.equals(item.name, true) && item.itemId == exerciseTypeId) return item
        }

        return null
    }

    override fun getItemsByType(type: ExerciseCheckedItemType): ArrayList<ExerciseCheckedItemHolder> {
        val result = ArrayList<ExerciseCheckedItemHolder>()

        for (item in exerciseViewModel.entries) {
            if (item.checkedItemType == type) result.add(item)
        }

        return result
    }

    override fun onCheckedItemChanged(checkedItemType: ExerciseCheckedItemType) {
        // The search-results tab is visible only while at least one SearchResult item is checked.
        val showSearchItems = hasCheckedItemOfType(ExerciseCheckedItemType.SearchResult)
        // The pager and the tab indicator are refreshed only when the tab's visibility actually
        // changed.
        if (pagerAdapter?.setShowSearchItemTab(showSearchItems) == true) {
            if (Logger.isEnabled()) {
                Logger.debug(LOG_TAG6, "DA inside adapter != null && adapter.setShowSearchItemTab")
            }
            pagerAdapter?.notifyDataSetChanged()
            getBinding().tabIndicator.notifyDataSetChanged()
        }
        // Invalidating the menu runs onPrepareOptionsMenu again, so the save item's count follows
        // the change.
        activity?.invalidateOptionsMenu()
        notifyChildFragments(checkedItemType)
    }

    /**
     * This screen loads no data of its own; isCachedContentAvailable likewise always reports true.
     */
    override fun startDataLoad() {}

    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // binding is set from here until onDestroyView, and getBinding throws outside that window.
        binding = TabPagerBinding.inflate(inflater, container, false)

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val root = getBinding().root
        root.applyWindowInsetsPadding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The save button is this screen's menu item.
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)

        // Without arguments, isDirty keeps its current value.
        val args = arguments ?: return

        // Set when the screen is opened from the search icon. onFinishLoading then opens the first
        // tab once.
        exerciseViewModel.isDirty = args.getBoolean("others_is_from_search_icon")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.journal_entry_add, menu)
        val footerRoot = menu.findItem(R.id.action_save)
        // A custom action view takes clicks itself, so they are forwarded to the same handler a
        // plain menu item uses.
        footerRoot.actionView?.setOnClickListener { onMenuItemClick(footerRoot, it) }
    }

    private fun onMenuItemClick(menuItem: MenuItem, view: View?) {
        onOptionsItemSelected(menuItem)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val currentItem: MenuItem? = menu.findItem(R.id.action_save)
        if (currentItem != null) {
            val checkedCount = getCheckedCount()
            // Hides the save item when nothing is checked. Otherwise it shows the item with the
            // count, for example "3" for three checked exercises.
            if (checkedCount <= 0) {
                currentItem.isVisible =  false

                return
            }

            currentItem.isVisible = true
            val actionView = currentItem.actionView
            if (actionView != null) {
                val view: View? = actionView.findViewById(R.id.checked_count_text)
                if (view is TextView) {
                    view.text = checkedCount.toString()
                }
            }
        }
    }

    override fun onFinishLoading() {
        super.onFinishLoading()

        // Stops when the view has been destroyed before loading finished.
        if (view == null) return

        val mainActivity = activity

        // Titles and screens are paired by index, so both lists must be filled in the same order.
        val screens = ArrayList<Fragment>()
        val titles = ArrayList<CharSequence>()

        // Tab Titles
        titles.add(getString(R.string.exercise_search))
        titles.add(getString(R.string.exercise_recent))
        titles.add(getString(R.string.exercise_favorites))
        titles.add(getString(R.string.exercise_custom))

        // Tab Pages
        val resultIntent: Intent = createResultIntent()

        // Search
        var screenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNorAddSearch)
        screens.add(screenInfo.createFragmentFromIntent(resultIntent, mainActivity as Context))


        // Recents
        screenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNorAddTemplateEntrySearchResults)
        // putExtra changes resultIntent itself and returns it, so the find type set here stays on
        // that intent for the pages created after it. The favourites page overwrites it with its
        // own value.
        screens.add(screenInfo.createFragmentFromIntent(
            resultIntent.putExtra(
                "others_exercise_entry_find_type",
                TemplateJournalEntry.JournalEntryFindType.Recent.ordinal
            ),
            mainActivity)
        )


        // Favorites
        screenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNorAddTemplateEntrySearchResults)
        screens.add(screenInfo.createFragmentFromIntent(
            resultIntent.putExtra(
                "others_exercise_entry_find_type",
                TemplateJournalEntry.JournalEntryFindType.Favorite.ordinal
            ),
            mainActivity)
        )


        // Custom
        screenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNorAddCustom)
        screens.add(screenInfo.createFragmentFromIntent(resultIntent, mainActivity))


        // Search Results
        titles.add(getString(R.string.exercise_search_results))
        screenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNorAddSearchItems)
        // The search-results page goes last, which is what getCount relies on to hide it.
        screens.add(screenInfo.createFragmentFromIntent(resultIntent, mainActivity))

        pagerAdapter = ExerciseAddPagerAdapter(
            childFragmentManager,
            titles,
            screens,
            pagerAdapter?.isShowSearchTab() // Keep the search tab state of the previous adapter
                ?: false,
            resources.getBoolean(R.bool.leftToRight)
        )

        getBinding().apply {
            pager.adapter = pagerAdapter
            // Keeping every page alive off-screen gives each position an instantiated fragment in
            // fragmentCache, and notifyChildFragments reads every position.
            pager.offscreenPageLimit = pagerAdapter?.count ?: 0
            tabIndicator.visibility = View.VISIBLE
            tabIndicator.setViewPager(pager)
        }

        launch {
            val ctx = context ?: requireContext()
            val cm = WidgetComponentProvider().getUtilityHelper(ctx)

            var position = cm.getExerciseAddTabIndex(mainActivity ?: requireContext())
            // Opening from the search icon replaces the stored tab with the first one. This
            // happens only once because the flag is cleared.
            if (exerciseViewModel.isDirty) {
                exerciseViewModel.isDirty = false
                position = 0
            }
            getBinding().tabIndicator.setCurrentItem(position)
        }
    }

    override fun onPause() {
        super.onPause()
        launch {
            val ctx = context ?: requireContext()
            val cm = WidgetComponentProvider().getUtilityHelper(ctx)

            // Stores the current tab so the next onFinishLoading can reopen it.
            cm.setExerciseAddTabIndex(
                activity ?: requireContext(),
                getBinding().pager?.currentItem ?: 0
            )
        }
    }

    private fun getBinding(): TabPagerBinding {
        return binding!!
    }

    /**
     * Every holder created here starts checked.
     */
    protected fun createExerciseItem(
        checkedItemType: ExerciseCheckedItemType,
        exerciseTypeId: Long,
        additionalMinutes: Int,
        exerciseCaloriesBurned: Double,
        exerciseName: String,
        activityType: ActivityType?
    ): ExerciseCheckedItemHolder {
        val result = ExerciseCheckedItemHolder(
            checkedItemType,
            exerciseTypeId,
            additionalMinutes,
            exerciseCaloriesBurned,
            exerciseName,
            activityType
        )
        result.isChecked = true
        return result
    }

    private fun getCheckedItems(): ArrayList<ExerciseCheckedItemHolder> {
        val result = ArrayList<ExerciseCheckedItemHolder>()

        for (item in exerciseViewModel.entries) {
            if (item.isChecked) {
                result.add(item)
            }
        }

        return result
    }

    private fun hasCheckedItemOfType(type: ExerciseCheckedItemType): Boolean {
        for (item in exerciseViewModel.entries) {
            if (item.checkedItemType == type && item.isChecked) return true
        }

        return false
    }

    /**
     * Walks only pagerAdapter.count positions, so a hidden search-results page is not notified.
     */
    private fun notifyChildFragments(checkedItemType: ExerciseCheckedItemType) {
        // Every cached page must be an AbstractExerciseAddChildListFragment for this cast to
        // succeed.
        for (i in 0 until (pagerAdapter?.count ?: 0)) {
            (pagerAdapter?.getCachedFragment(i) as AbstractExerciseAddChildListFragment).onCheckedItemSelected(
                checkedItemType
            )
        }
    }

    protected fun showConfirmationDialog(id: Int) {
        // Any id other than the two dialog constants produces no dialog.
        val fragment: BaseDialogFragment? = when (id) {
            DIALOG_SAVE_ERROR -> {
                SaveErrorDialog()
            }

            DIALOG_EXIT_CONFIRM -> {
                ExitConfirmDialog()
            }

            else -> null
        }

        if (fragment != null) {
            // parentTag passes this fragment's tag to the dialog. The dialog is shown under
            // "dialog" plus the id, for example "dialog14".
            fragment.parentTag = tag
            activity?.supportFragmentManager?.let {
                fragment.show(
                    it,
                    "dialog$id"
                )
            }
        }
    }

    private fun createResultIntent(): Intent {
        val result = Intent()
        // Copies this fragment's arguments into the new intent that every page is created from.
        // Without arguments, the intent has no extras.
        val args: Bundle? = arguments

        if (args != null) {
            result.putExtras(args)
        }

        return result
    }

    class ExitConfirmDialog : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val calledFrom = findParentFragment()
            // The positive button calls goBack only when the parent found is an
            // ExerciseAddFragment; otherwise it does nothing.
            val parentFragment = (if (calledFrom is ExerciseAddFragment) calledFrom else null)

            return ConfirmationDialogHelper.buildMaterialDialog(
                context = requireContext(),
                message = getString(R.string.exit_confirmation_message),
                positiveButtonText = getString(R.string.dialog_ok),
                negativeButtonText = getString(R.string.dialog_cancel),
                positiveButtonClickListener = { view -> parentFragment?.goBack() }
            )
        }
    }

    /**
     * Its OK button clears isLoaded on the host, so another save can be started.
     */
    class SaveErrorDialog : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val calledFrom = findParentFragment()
            val parentFragment = (if (calledFrom is ExerciseAddFragment) calledFrom else null)

            return ConfirmationDialogHelper.buildMaterialDialog(
                context = requireContext(),
                title = getString(R.string.save_error_title),
                message = getString(R.string.save_error_message),
                positiveButtonText = getString(R.string.dialog_ok),
                positiveButtonClickListener = { view ->
                    parentFragment?.exerciseViewModel?.isLoaded = false
                }
            )
        }
    }

    companion object {
        private const val SCREEN_NAME = "exercise_diary_add"

        private const val LOG_TAG6 = "SyleNorAddFragment"

        /**
         * Dialog ids that showConfirmationDialog maps to a dialog and also puts into the dialog's
         * tag.
         */
        private const val DIALOG_EXIT_CONFIRM = 11

        private const val DIALOG_SAVE_ERROR = 14
    }
}
