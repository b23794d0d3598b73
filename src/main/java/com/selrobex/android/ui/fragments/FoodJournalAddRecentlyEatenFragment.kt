/*
 * Shows the user's recently eaten foods as a recycler list for one meal type and keeps that list
 * in step with meal-type change broadcasts. onCreate takes the meal type from the arguments and
 * registers a receiver, and onDestroy unregisters it. Each broadcast starts a RecipeStatsTask
 * whose results reach UserStatLoadTaskCallback, which stores them in the shared view model,
 * rebuilds the rows and calls onFinishLoading. Loads finished by the view model arrive through
 * dataResult and end in either onFinishLoading or the error state. The binding exists only between
 * onCreateView and onDestroyView, so every use of it is null-safe.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ListWithRecyclerBinding
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.adapter.RecentlyEatenAdapter
import com.selrobex.android.adapter.RecentlyEatenEntryRow
import com.selrobex.android.adapter.RecentlyEatenRow
import com.selrobex.android.adapter.RecentlyEatenRowType
import com.selrobex.android.adapter.Refreshable
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_network.task.RecipeStatsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.FoodJournalAddRecentlyEatenFragmentViewModel
import kotlinx.coroutines.launch

class FoodJournalAddRecentlyEatenFragment : AbstractFoodJournalAddChildListFragment(NavigationTarget.recentlyEatenPage), Refreshable {

    val viewModel: FoodJournalAddRecentlyEatenFragmentViewModel
        get() = getViewModel() as FoodJournalAddRecentlyEatenFragmentViewModel

    /**
     * Handed to every RecipeStatsTask the receiver starts; only this class can replace it.
     */
    var userStatLoadTaskCallback: WorkerTask.TaskCallbacks =
        UserStatLoadTaskCallback()
        private set

    private var binding: ListWithRecyclerBinding? = null

    /**
     * Meal type carried by the broadcast intent if present, otherwise the view model's current one.
     */
    private fun resolveMealType(intent: Intent?): MealType {
        val mealType = viewModel.mealType
        // getIntExtra returns the Int.MIN_VALUE default only when the extra is missing, so a
        // missing extra keeps the current type. Once the extra is known to be present, the inner
        // call's fallback is never used.
        return if (intent != null && intent.getIntExtra("foods_meal_type_local_id", Int.MIN_VALUE) != Int.MIN_VALUE)
            MealType.fromOrdinal(
                intent.getIntExtra(
                    "foods_meal_type_local_id",
                    viewModel.mealType.ordinal
                )
            )
        else
            mealType
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mealType = resolveMealType(intent)
            // The view model is updated before the task starts, so the stored meal type matches
            // the entries being loaded.
            viewModel.mealType = mealType
            // The task runs on the shared thread pool, so several broadcasts in a row can have
            // loads running at the same time.
            RecipeStatsTask(
                userStatLoadTaskCallback,
                null,
                context,
                mealType,
                TemplateJournalEntry.JournalEntryFindType.Recent
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    private fun showInvalidSubscriptionDialogIfNeeded() {
        // The flag is cleared once the dialog is shown, so each time it is set the dialog appears
        // at most once.
        if (viewModel.userStatSynced) {
            InvalidSubscriptionDialog.show(childFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
            viewModel.userStatSynced = false
        }
    }

    private fun setLoadingState(state: Boolean) {
        val view = view ?: return
        // Exactly one of the two holders is visible at a time: true shows the content and false
        // shows the error. Without a view this does nothing.
        view.findViewById<View>(ViewIds.contentHolder).visibility = if (state) View.VISIBLE else View.GONE
        view.findViewById<View>(ViewIds.errorHolder).visibility = if (!state) View.VISIBLE else View.GONE
    }

    override fun isCachedContentAvailable(): Boolean = true

    /** The view model loads as it is made and on each reload; every load it finishes is shown, a failed one as the error. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded -> if (loaded == true) onFinishLoading() else showGeneralError() }
    }

    /**
     * This is left empty on purpose: loading comes from the view model and from meal-type
     * broadcasts, not from the base class.
     */
    override fun startDataLoad() {
    }

    override suspend fun loadCheckedItems(checkedItemType: CheckedItemType) {
        super.loadCheckedItems(checkedItemType)
        // Other checked-item types reach only the base class. This one redraws every row, because
        // any row's checked state may have changed.
        if (checkedItemType != CheckedItemType.RecentlyEaten) return
        // launch needs no receiver here because the fragment is itself a coroutine scope.
        launch {
            (binding?.recyclerView?.adapter as? RecentlyEatenAdapter)?.notifyDataSetChanged()
        }
    }

    override fun refresh() {
        launch {
            // The flag is set first, and the rows are then built with a forced true, so later
            // rebuilds in the task callback also use synced data.
            viewModel.synced = true
            viewModel.entries = viewModel.generateItems(requireContext(), true)
            (binding?.recyclerView?.adapter as? RecentlyEatenAdapter)?.submitItems(
                viewModel.entries.filterIsInstance<RecentlyEatenRow>()
            )
        }
    }

    override fun onPreLoad() {
        // The old stats are cleared before a new load, so rows are never built from the previous
        // meal type's data.
        viewModel.userStats = null
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        binding?.recyclerView?.apply {
            // A new adapter is built from the current entries each time. If there is no result
            // receiver, the adapter is set to null.
            adapter = getResultReceiver()?.let { receiver ->
                RecentlyEatenAdapter(
                    requireContext(), getFoodJournalParent(), viewModel.entries.filterIsInstance<RecentlyEatenRow>(), this@FoodJournalAddRecentlyEatenFragment, receiver, this@FoodJournalAddRecentlyEatenFragment, this@FoodJournalAddRecentlyEatenFragment
                )
            }
        }
        showInvalidSubscriptionDialogIfNeeded()
        // The subscription check comes before pending data is processed.
        processPendingData()
    }

    override fun onFragmentBack() {
        // Going back always shows the content holder again and hides any error left from before.
        setLoadingState(true)
    }

    override fun showGeneralError() {
        setLoadingState(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ListWithRecyclerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // This unregisters the receiver that onCreate registers, so the two calls must stay paired.
        BroadcastSupport.unregisterReceiver(
            requireContext(),
            receiver
        )
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view so the fragment does not hold it. After this, every
        // binding?. call does nothing.
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt gives 0 for a missing key, so arguments without the key resolve to the
            // meal type with ordinal 0.
            viewModel.mealType = MealType.fromOrdinal(it.getInt("foods_meal_type_local_id"))
        }
        // The receiver is registered in onCreate rather than with the view, so broadcasts can come
        // in while there is no binding.
        BroadcastSupport.registerReceiver(
            requireContext(),
            receiver,
            BroadcastSupport.mealTypeChangedAction
        )
    }

    /**
     * The factory passes the food journal parent in as the items' checked-state view, together
     * with the arguments bundle.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactory(
            appCompatActivity?.application as Application,
            getFoodJournalParent(),
            arguments
        )

    override fun getViewModelClass() =
        FoodJournalAddRecentlyEatenFragmentViewModel::class.java

    /**
     * Wraps one RecipeJournalEntryUserStat as an item row, taking the meal and amount from the
     * stat.
     */
    class RecentlyEatenItem(
        private val recipeJournalEntryUserStat: RecipeJournalEntryUserStat,
        val journalEntryCheckboxIsActive: Boolean = false,
        val foodJournalEntryIdOrZero: Int,
        private val itemId: Long,
        private val checkedItemsView: CheckedItemsView?
    ) : RecentlyEatenEntryRow {
        /** The day's RDI, which the row's energy is shown as a share of. */
        override fun getServingAmount(): Double = selectedDayRdi()
        override fun getRowId(): Long = itemId
        /** The serving eaten: the portion that a ticked row logs. */
        override fun getEntryId(): Long = recipeJournalEntryUserStat.recipePortionID
        override fun getRowType(): RecentlyEatenRowType = RecentlyEatenRowType.Item
        override fun getDomainType(): BaseDomainObject.Displayable = recipeJournalEntryUserStat
        /**
         * The checked state is looked up by the RecentlyEaten type and the stat's last-modified
         * value. It is null when there is no view.
         */
        override fun getNutritionSummary(): CheckedItem? =
            checkedItemsView?.findCheckedItem(
                checkedItemType,
                "",
                recipeJournalEntryUserStat.getLastModified()
            )
        override fun getMealType(): MealType = recipeJournalEntryUserStat.meal
        override fun getCalories(): Double = recipeJournalEntryUserStat.getAmount()

        val checkedItemType: CheckedItemType get() = CheckedItemType.RecentlyEaten
    }

    /**
     * Every request builds this one view model whatever modelClass asks for. The unchecked cast is
     * right only for the class that getViewModelClass returns.
     */
    class ViewModelFactory(
        private val mApplication: Application,
        private val checkedItemsView: CheckedItemsView?,
        private val bundle: Bundle?
    ) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FoodJournalAddRecentlyEatenFragmentViewModel(mApplication, checkedItemsView, bundle) as T
    }

    private inner class UserStatLoadTaskCallback : WorkerTask.TaskCallbacks {
        override fun onPreExecute() { }
        override fun onPostExecute() {}

        override suspend fun onTaskFinished(result: Any?) {
            // The cast is unchecked, so any result that is not a RecipeJournalEntryUserStat array
            // fails here.
            afterJobFinished(result as Array<RecipeJournalEntryUserStat>)
        }
        suspend fun afterJobFinished(result: Array<RecipeJournalEntryUserStat>) {
            // don't bother if we no longer have access to the context
            if (!isAttachedAndAlive()) return

            // Once the view model has loaded, late task results are dropped so they do not
            // overwrite what is shown.
            if (viewModel.loaded) return
            viewModel.userStats = result
            // The rows are rebuilt with the current synced flag, so a refresh made earlier still
            // counts.
            viewModel.entries = viewModel.generateItems(requireContext(), viewModel.synced)
            (binding?.recyclerView?.adapter as? RecentlyEatenAdapter)?.submitItems(viewModel.entries.filterIsInstance<RecentlyEatenRow>())
            // onFinishLoading then replaces the adapter that just received the items with a new
            // one built from the same entries.
            onFinishLoading()
        }
    }

    companion object {
        private val fragmentTag = "DiaryTemplateEntrySearchResultsFragment"
        /**
         * A read-only getter that gives the private tag string to outside callers.
         */
        val logTag get() = fragmentTag
    }
}
