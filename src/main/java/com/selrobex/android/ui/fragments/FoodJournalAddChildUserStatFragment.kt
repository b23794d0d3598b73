/*
 * Lists a meal's user-stat journal entries, of the kind chosen by the view model's findType, for
 * adding to the diary. onCreate copies meal and find type from the arguments into the view model
 * and registers a receiver, and each user-stats broadcast starts a RecipeStatsTask. The task
 * callback stores the results in the view model and calls onFinishLoading, which sets up
 * empty-state views and builds the adapter from those stats. The view model, made by the nested
 * factory from the fragment arguments, is the state shared by the receiver, callback and item
 * builder, while the view binding only exists between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry.JournalEntryFindType
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_entity.enums.CheckedItemType.MostEaten
import com.selrobex.android.cores.core_entity.enums.CheckedItemType.RecentlyEaten
import com.selrobex.android.cores.core_network.task.RecipeStatsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.ItemAdapter
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.FoodJournalAddChildUserStatFragmentViewModel
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import app.ui.binding.ListScreenBinding
import com.selrobex.android.R.id as ViewIds

class FoodJournalAddChildUserStatFragment :
    AbstractFoodJournalAddChildListFragment(NavigationTarget.diaryTemplateEntrySearchResultsPage) {

    private var _binding: ListScreenBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding: ListScreenBinding get() = _binding!!

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts only reach it during
     * that lifecycle; each broadcast starts a new stats load with the current find type.
     */
    private val userStatReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mealType = readMealTypeFromIntent(intent)
            RecipeStatsTask(
                workerCallback,
                null,
                context,
                mealType,
                userStatViewModel().findType
            ).execute()
        }
    }

    /**
     * Does nothing; data for this list arrives through userStatReceiver and workerCallback.
     */
    override fun startDataLoad() {}

    override suspend fun loadCheckedItems(checkedItemType: CheckedItemType) {
        super.loadCheckedItems(checkedItemType)
        // Invalidation only happens when the checked type matches this list's kind: Recent maps to
        // RecentlyEaten, any other find type to MostEaten. For example, with findType Favorite and
        // checkedItemType MostEaten the list is invalidated.
        if (checkedItemType != if (userStatViewModel().findType == JournalEntryFindType.Recent) RecentlyEaten else MostEaten) return
        (getListAdapter() as? ItemAdapter)?.invalidateListView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so absent arguments resolve to ordinal 0.
            userStatViewModel().mealType = MealType.fromOrdinal(it.getInt("foods_meal_type_local_id"))
            userStatViewModel().findType = JournalEntryFindType.fromOrdinal(it.getInt("others_journal_entry_find_type"))
            if (isLoggingEnabled) Logger.debug(logTag, "DA inside onCreate of FoodJournalAddChild with findType value: ${userStatViewModel()}.findType")
        }
        // Uses requireContext, so this must run while attached; the matching unregister is in
        // onDestroy.
        BroadcastSupport.registerReceiver(
            requireContext(),
            userStatReceiver,
            BroadcastSupport.userStatsChangedAction()
        )
    }

    /**
     * Passed to every RecipeStatsTask the receiver starts; only this class can replace it.
     */
    var workerCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {

            override fun onPreExecute() {}

            override suspend fun onTaskFinished(task: Any?) {
                @Suppress("UNCHECKED_CAST")
                val result = task as? Array<RecipeJournalEntryUserStat>
                // Results arriving after the fragment is detached are dropped.
                if (!isAttachedAndAlive()) return
                // While the view model reports loading, the result is discarded and the list is
                // left unchanged.
                if (userStatViewModel().loading) return
                userStatViewModel().userStats = result
                onFinishLoading()
            }

            override fun onPostExecute() {}
        }
        private set

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ListScreenBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onDestroy() {
        BroadcastSupport.unregisterReceiver(
            requireContext(),
            userStatReceiver
        )
        super.onDestroy()
    }

    override fun onPreLoad() {
        // Clears the stats and the adapter before a load, so the old rows are not shown meanwhile.
        userStatViewModel().userStats = null
        setListAdapter(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Without a view, only the base class handling runs and no adapter is set.
        val rootView = view ?: return
        if (userStatViewModel().userStats == null) {
            if (isLoggingEnabled) Logger.debug(logTag, "DA inside userStatEntries is null")
            // In favorite mode only the status text is shown; otherwise the title and message are
            // shown instead.
            val favoriteRecipeMode = userStatViewModel().findType == JournalEntryFindType.Favorite
            getListView()?.emptyView = rootView.findViewById(ViewIds.emptyView)
            with(binding) {
                // The list screen's status text is the empty-search text; its title and message
                // are the recently eaten header and text.
                this.loadingStatusTf.setVisibleOrGone(favoriteRecipeMode)
                this.titleMessage.setVisibleOrGone(!favoriteRecipeMode)
                this.subMessage.setVisibleOrGone(!favoriteRecipeMode)
            }
        }
        // Runs even when stats are null; buildItems then returns an empty array, so the empty view
        // appears.
        setListAdapter(ItemAdapter(requireContext(), this, buildItems()))
        showInvalidSubscriptionDialogIfNeeded()
        processPendingData()
    }

    override fun showGeneralError() {
        setLoadingVisible(false)
    }

    /**
     * Throws ClassCastException if the base class holds a view model of another type.
     */
    fun userStatViewModel(): FoodJournalAddChildUserStatFragmentViewModel =
        viewModel as FoodJournalAddChildUserStatFragmentViewModel


    override fun getScreenTitle(): String? {
        return super.getScreenTitle()
    }

    override fun getSubtitle(): String? {
        return super.getSubtitle()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
        // Needs an attached activity: a null activity makes this cast throw.
        val application = activity?.application as Application
        val extras = arguments
        return ViewModelFactory(application, extras)
    }

    class ViewModelFactory(
        private val mApplication: Application,
        private val bundle: Bundle?,
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this fragment's view model from the application and
         * arguments bundle.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FoodJournalAddChildUserStatFragmentViewModel(
                mApplication,
                bundle
            ) as T
        }
    }


    override fun getViewModelClass(): Class<*> = FoodJournalAddChildUserStatFragmentViewModel::class.java

    /**
     * Adds one UserStatItemAdapter per stat and then a single RecipesViewFactory; for example, 3
     * stats give 4 items, and null stats give none.
     */
    private fun buildItems(): Array<ViewFactory> {
        val items = ArrayList<ViewFactory>()
        userStatViewModel().userStats?.let { userStats ->
            for (stat in userStats)
                items.add(
                    UserStatItemAdapter(
                        checkedItemStateType = if (userStatViewModel().findType == JournalEntryFindType.Recent) RecentlyEaten else MostEaten,
                        facade = stat,
                        servingSize = selectedDayRdi()
                    )
                )
            items.add(FoodJournalAddRecipesFragment.RecipesViewFactory())
        }
        return items.toTypedArray()
    }

    private fun readMealTypeFromIntent(intent: Intent?): MealType {
        var mealType: MealType? = null
        userStatViewModel().mealType.let {
            mealType = it
        }
        // An intent extra of Int.MIN_VALUE marks it absent, keeping the view model's meal type;
        // any other value is used as the ordinal. For example, an intent without the extra falls
        // back to the view model value.
        intent?.let {
            if (it.getIntExtra(
                    "foods_meal_type_local_id",
                    Int.MIN_VALUE
                ) != Int.MIN_VALUE
            ) mealType =
                MealType.fromOrdinal(
                    it.getIntExtra(
                        "foods_meal_type_local_id",
                        userStatViewModel().mealType.ordinal
                    )
                )
        }
        return mealType ?: userStatViewModel().mealType
    }

    private fun showInvalidSubscriptionDialogIfNeeded() {
        // The dialog appears at most once per time dataLoaded is set, because the flag is cleared
        // right after showing it.
        if (userStatViewModel().dataLoaded) {
            InvalidSubscriptionDialog.show(childFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
            userStatViewModel().dataLoaded = false
        }
    }

    private fun setLoadingVisible(value: Boolean) {
        // The loading and content views are always shown oppositely, one VISIBLE and the other
        // GONE; nothing happens without a view.
        view?.let {
            it.findViewById<View>(ViewIds.loadingView).visibility =
                if (value) View.VISIBLE else View.GONE
            it.findViewById<View>(ViewIds.contentView).visibility =
                if (value) View.GONE else View.VISIBLE
        }
    }

    override fun onFragmentBack() {
        // Returning to this screen shows the loading view until a later load hides it.
        setLoadingVisible(true)
    }

    companion object {
        val logTag: String = "DiaryTemplateEntrySearchResultsFragment"
    }

    private inner class UserStatItemAdapter(
        checkedItemStateType: CheckedItemType,
        facade: BaseDomainObject.Displayable,
        servingSize: Double,
    ) : MultiAddItemAdapter(checkedItemStateType, facade, servingSize) {

        /**
         * Every row of this list reports MOST_RECENT_EATEN as its source, whatever the find type.
         */
        override fun getCameFromSource(): RecipeDetailsHostFragmentViewModel.CameFromSource {
            return RecipeDetailsHostFragmentViewModel.CameFromSource.MOST_RECENT_EATEN
        }

    }
}
