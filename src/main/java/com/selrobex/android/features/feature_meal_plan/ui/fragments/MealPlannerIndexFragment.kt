/*
 * Displays the meal plans held in the view model as a list and lets the user open, add and
 * schedule plans, build a shopping list from one, and see two first-use tooltips placed over a
 * list item. The view binding exists only between onCreateView and onDestroyView. setupViews
 * builds a MealPlansSimpleAdapter over viewModel.mealPlanItems and passes this fragment in as its
 * presenter, listener and launcher callbacks. handleActivityResult takes results for request codes
 * 1008 and 1010, updates the plan list from their extras, broadcasts the change and may reschedule
 * reminders. Removed durations wait in viewModel.recentItems, while the view model's editing,
 * dirty and loading flags decide which tooltip or snackbar appears.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrobex.android.adapter.MealPlanMonthAdapter
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.task.ReminderUpdateMealPlanTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.features.feature_meal_plan.R
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlansSimpleAdapter
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlanDialogListener
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlanChooseDatesDialog
import com.selrobex.android.features.feature_meal_plan.ui.MealPlansExploreScreenInfo
import com.selrobex.android.features.feature_meal_plan.ui.activity.MealPlanActivityComponent
import com.selrobex.android.features.feature_meal_plan.ui.activity.MealPlansHomeActivity
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.MealPlannerIndexFragmentViewModel
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlinx.coroutines.launch
import app.mealplan.tooltip.TooltipPositioner
import viewbinding.BindingInternal

class MealPlannerIndexFragment : AbstractFragment(MealPlansExploreScreenInfo.getMealPlannerIndexDestination()),
    MealPlannerFragment.OverviewListener,
    MealPlanMonthAdapter.MealPlanDurationManager,
    MealPlansSimpleAdapter.MealPlanPresenter,
    MealPlanDialogListener,
    MealPlansSimpleAdapter.ShoppingListPresenter,
    MealPlansSimpleAdapter.MealPlanIntentLauncher,
    MealPlanActivityComponent {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws outside that
     * window; every callback that touches views has to run while the view exists.
     */
    private var binding: BindingInternal? = null
    val viewModel: MealPlannerIndexFragmentViewModel
        get() = getViewModel() as MealPlannerIndexFragmentViewModel
    private val loadingCallback = LoadingCallback()

    private fun requireBinding(): BindingInternal = binding!!

    /**
     * Both request codes change the shared plan list and then broadcast that plans and reminders
     * changed, so other screens can refresh their data.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        when (requestCode) {
            1008 -> {
                if (Activity.RESULT_OK == resultCode) {
                    // Removal comes first: it strips the removed durations from every plan, and
                    // only then are the chosen durations set on the target plan.
                    applyRemovingDurations(data)
                    applyChosenDuration(
                        data,
                        data.getParcelableArrayListExtra("meal_plan_meal_plan_chosen_duration")
                    )
                    BroadcastSupport.sendMealPlansChanged(requireContext(), true)
                    BroadcastSupport.sendMealPlanRemindersChanged(requireContext())
                }
            }

            1010 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val shouldReload =
                            data.getBooleanExtra("should_reload_index_page", false)
                        val tooltipMealPlanId = data.getLongExtra("meal_plan_meal_plan_local_id", -1L)
                        val mealPlanNew = data.getBooleanExtra("is_new_meal_plan", false)

                        // Marking the view model dirty when the first plan is created lets
                        // setupViews later schedule a reminder for that single plan.
                        if(mealPlanNew && isMealPlanListEmpty()) {
                            viewModel.dirty = true
                        }

                        // Stored in the arguments so that setupViews and
                        // selectOverviewFromArguments can reselect the plan later; when the extra
                        // is missing the stored value is -1, which hasSelectedMealPlanId treats as
                        // no selection.
                        arguments?.putLong("meal_plan_meal_plan_local_id", tooltipMealPlanId)
                        arguments?.putBoolean("is_new_meal_plan", mealPlanNew)

                        applyRemovingDurations(data)
                        BroadcastSupport.sendMealPlansChanged(requireContext(), true)
                        BroadcastSupport.sendMealPlanRemindersChanged(requireContext())

                        if (shouldReload) {
                            viewModel.reloadData()
                        }
                    }

                    // For this result code the plan is removed from the adapter by id, then
                    // onOverviewCreated(null) refreshes the empty view and hides both tooltips
                    // once the list is empty.
                    5007 -> {
                        val tooltipMealPlanId = data.getLongExtra("meal_plan_meal_plan_local_id", Long.MIN_VALUE)
                        if (tooltipMealPlanId != Long.MIN_VALUE) {
                            val adapter = requireBinding().recyclerView.adapter as? MealPlansSimpleAdapter
                            adapter?.removeMealPlanById(tooltipMealPlanId)
                        }
                        onOverviewCreated(null)
                    }
                }
            }
        }
        // The super call still runs, but its result is discarded and this method always reports
        // true.
        return super.handleActivityResult(requestCode, resultCode, data).let {
            return@let true
        }
    }

    /**
     * Long.MIN_VALUE marks a missing id. The matching plan gets the chosen durations and a new
     * updated time. The adapter is told about the change only if it implements
     * OverviewChangeListener; otherwise the safe cast gives null. onOverviewSelected(it, false)
     * then schedules a reminder if the plan now has durations.
     */
    private fun applyChosenDuration(data: Intent, chosenDuration: ArrayList<MealPlanDuration>?) {
        val targetMealPlanId = data.getLongExtra("meal_plan_meal_plan_local_id", Long.MIN_VALUE)
        if (targetMealPlanId != Long.MIN_VALUE) {
            val localMealPlan =
                viewModel.mealPlanItems.firstOrNull { it.getMealPlanId() == targetMealPlanId }
            localMealPlan?.let {
                    it.setDurations(chosenDuration)
                    it.setUpdatedTime(System.currentTimeMillis())
                    val adapter = requireBinding().recyclerView.adapter as? MealPlanChooseDatesDialog.OverviewChangeListener
                    adapter?.onOverviewChanged(it, true)
                    onOverviewSelected(it, false)
                }
        }
    }

    /**
     * Replaces, rather than adds to, the pending removals with the intent's list. A missing extra
     * leaves the list empty, so the following onSelectionChanged removes nothing.
     */
    private fun applyRemovingDurations(data: Intent) {
        viewModel.recentItems.clear()
        val removingDurations = data.getParcelableArrayListExtra<MealPlanDuration>("meal_plan_meal_plan_removing_duration")
        viewModel.recentItems.addAll(removingDurations ?: arrayListOf())
        onSelectionChanged()
    }

    /**
     * Long.MIN_VALUE is the absence default here, while other methods use -1 as their cleared
     * value. If no plan in the list has the id, nothing is selected.
     */
    private fun selectOverviewFromArguments() {
        val selectedId = arguments?.getLong("meal_plan_meal_plan_local_id", Long.MIN_VALUE) ?: Long.MIN_VALUE
        if (selectedId != Long.MIN_VALUE) {
            val localMealPlan =
                viewModel.mealPlanItems.firstOrNull { it.getMealPlanId() == selectedId }
            localMealPlan?.let { plan ->
                onOverviewSelected(plan, false)
            }
        }
    }

    private fun isMealPlanListEmpty(): Boolean {
        return viewModel.mealPlanItems.isEmpty()
    }

    private fun updateEmptyStateVisibility() {
        if(viewModel.mealPlanItems.isNotEmpty()) {
            requireBinding().emptyView.visibility = View.GONE
        } else {
            requireBinding().emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * An empty list never gets a tooltip. Otherwise positioning runs if either dsManager check
     * says that tooltip should still be shown.
     */
    private suspend fun shouldCalculateTooltipPosition(): Boolean {
        if (viewModel.mealPlanItems.isEmpty()) {
            return false
        }
        return dsManager.shouldShowMealPlannerArrowTooltip(requireContext()) ||
            dsManager.shouldShowMealPlannerSchedulingTooltip(requireContext())
    }

    /**
     * Returns -1 when no plan has the id.
     */
    private fun indexOfMealPlan(mealPlanId: Long): Int = viewModel.mealPlanItems.indexOfFirst { it.getMealPlanId() == mealPlanId }

    /**
     * The arrow tooltip stays hidden while the scheduling tooltip is visible, so at most one of
     * them shows. It is also hidden for an empty list or while dirty is set.
     */
    private suspend fun fetchArrowTooltipVisibility() =
        if (viewModel.mealPlanItems.isEmpty() || viewModel.dirty || requireBinding().schedulingTooltip.root.visibility == View.VISIBLE) {
            View.INVISIBLE
        } else if (dsManager.shouldShowMealPlannerArrowTooltip(requireContext())) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

    /**
     * The scheduling tooltip is offered only for an item without durations, while editing is not
     * false and the list has plans. Example: editing true, list non-empty, plan without durations,
     * and the dsManager check returns true gives VISIBLE; any scheduled plan gives INVISIBLE.
     */
    private suspend fun fetchSchedulingTooltipVisibility(isScheduled: Boolean) =
        if (isScheduled || viewModel.editing == false || viewModel.mealPlanItems.isEmpty()) {
            View.INVISIBLE
        } else if (dsManager.shouldShowMealPlannerSchedulingTooltip(context ?: requireContext())) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

    /**
     * Resets the selected-plan id to -1, the value hasSelectedMealPlanId reads as no selection. It
     * does not touch the separate tooltip id key.
     */
    private fun clearTooltipLocalId() {
        arguments?.putLong("meal_plan_meal_plan_local_id", -1L)
    }

    private fun clearNewMealPlanFlag() {
        arguments?.putBoolean("is_new_meal_plan", false)
    }

    /**
     * With no arguments bundle the lookup yields null, which is not -1, so the result is true; the
     * arguments?.also block in setupViews then does nothing.
     */
    private fun hasSelectedMealPlanId(): Boolean {
        val selectedId = arguments?.getLong("meal_plan_meal_plan_local_id", -1L)
        return if (selectedId == -1L) {
            false
        } else {
            return true
        }
    }

    private fun setupScrollListener() {
        requireBinding().scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )
    }

    /**
     * Returns at once without an activity. The toolbar is made taller by the status bar height;
     * for example a 56px dimension plus a 24px status bar gives an 80px toolbar. The divider is
     * exactly the status bar height.
     */
    private fun setupToolbar() {
        val hostActivity = activity ?: return
        requireBinding().backButton.setOnClickListener {
            onToolbarNavigationClicked()
        }
        val windowInsetTop = UIUtils.getStatusBarHeight(resources)
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().headerLayout) { v, insets ->
            applyWindowInsets(v, insets)
        }
        requireBinding().toolbar.layoutParams.apply {
            (this as CollapsingToolbarLayout.LayoutParams).height = resources.getDimensionPixelOffset(R.dimen.meal_plan_toolbar_height) + windowInsetTop
        }
        requireBinding().divider.layoutParams.apply {
            height = windowInsetTop
        }
        (hostActivity as AppCompatActivity).setSupportActionBar(requireBinding().toolbar)
    }

    private fun setupViewsListener() {
        requireBinding().addButton.setOnClickListener {
            onAddButtonClicked(it)
        }
    }

    private fun setLoadingIndicatorVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.loading_overlay)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onToolbarNavigationClicked() {
        goBack()
    }

    /**
     * The header's visible rect decides how opaque the collapsed toolbar title, background and
     * bottom line are.
     */
    private fun onScrollChanged(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val rect = Rect()
        v?.getHitRect(rect)
        // getLocalVisibleRect overwrites the rect filled by getHitRect, so only the header's own
        // visible top is used below.
        requireBinding().header.getLocalVisibleRect(rect)
        // Example: a 130px header gives a threshold of 100.
        val threshold = requireBinding().header.height.toFloat() - 30
        val visibleTop = rect.top.toFloat()
        if (Logger.isEnabled()) {
            LoggerHolder.logger.debug(
                "FSMealPlanFragment",
                "DA is inspecting scrolling, ${requireBinding().header.top}, $visibleTop, $threshold, $oldScrollY, $scrollY"
            )
        }
        // Fade the collapsed toolbar views depending on how much of the header is still visible
        val alpha = when {
            visibleTop < 0f -> 1f
            // Fades in over the 10px after the threshold: with threshold 100, a top of 105 gives
            // alpha 0.5, and 120 is capped at 10 and gives 1.
            visibleTop >= threshold -> {
                var offset = visibleTop - threshold
                if (offset > 10f) {
                    offset = 10f
                }
                offset / 10f
            }
            // For a top from 0 up to the threshold the offset is negative, so this branch yields
            // 0.
            visibleTop < threshold -> {
                val offset = visibleTop - threshold
                if (offset < 0f) 0f else offset / threshold
            }
            visibleTop == 0f && scrollY > 0 -> 1f
            else -> 0f
        }
        requireBinding().toolbarTitle.alpha = alpha
        requireBinding().toolbarBackground.alpha = alpha
        requireBinding().toolbarBottomLine.alpha = alpha
    }

    /**
     * Does nothing unless the adapter is a MealPlansSimpleAdapter. Premium users open the planner
     * for a new plan, with the durations already taken and the current overview list, under
     * request code 1010. Everyone else is sent to the subscription screen tagged with the meal
     * planner source.
     */
    private fun onAddButtonClicked(v: View) {
        val adapter = requireBinding().recyclerView.adapter as? MealPlansSimpleAdapter ?: return
        when {
            com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager.getInstance().isPremium() -> {
                // Tells fetchSchedulingTooltipVisibility that the user is editing, so the
                // scheduling tooltip may appear on return.
                viewModel.editing = true
                val intent = Intent()
                intent.putParcelableArrayListExtra(
                    "meal_plan_meal_plan_taken_duration",
                    ArrayList(adapter.getTakenDurations())
                )
                intent.putParcelableArrayListExtra(
                    "meal_plan_meal_plan_overview_list",
                    viewModel.mealPlanItems
                )
                launchScreenForResult(
                    GlobalNavigatorKey.MealPlanner,
                    intent,
                    1010
                )
            }

            else -> {
                launch {
                    goToSubscriptionPlain(
                        Intent().putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.PREMIUM_HOME_MEAL_PLANNER
                        )
                    )
                }
            }
        }
    }

    /**
     * Zeroes the header's top margin and consumes the system window insets, so they are not passed
     * further down the view tree.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
        mlp.topMargin = 0
        return insets.consumeSystemWindowInsets()
    }

    /**
     * The safe cast yields null when the argument is missing or of another type.
     */
    private fun getCameFromSource(): MealPlansHomeActivity.CameFromSource? {
        return arguments?.getSerializable("came_from") as? MealPlansHomeActivity.CameFromSource
    }

    /**
     * Logs nothing when there is no source. The NONE source is reported as "explore_meal_plans"
     * instead of its own analytics string.
     */
    suspend fun fireMyMealPlansPageViewAvoEvent() {
        val source: ICameFromSource? = getCameFromSource()
        if (source != null) {
            var str = source.analyticsString
            if (source == MealPlansHomeActivity.CameFromSource.NONE) {
                str = "explore_meal_plans"
            }
            avoHelper.saveData().myMealPlansPageViewed(str)
        }
    }

    /**
     * Called after list changes, including with null from handleActivityResult. Both tooltips are
     * hidden only when no plans remain.
     */
    override fun onOverviewCreated(mealPlanOverview: MealPlanOverview?) {
        updateEmptyStateVisibility()
        if(isMealPlanListEmpty()) {
            requireBinding().schedulingTooltip.root.visibility = View.GONE
            requireBinding().arrowTooltip.root.visibility = View.GONE
        }
    }

    /**
     * Collects removed durations until onSelectionCommitted clears them or onSelectionChanged
     * strips them from the plans.
     */
    override fun onDurationRemoved(mealPlanDuration: MealPlanDuration?) {
        mealPlanDuration?.let {
            viewModel.recentItems.add(it)
        }
    }

    override fun onSelectionCommitted() {
        viewModel.recentItems.clear()
    }

    /**
     * Removes every pending duration from every plan. Items that are not MealPlanDuration are
     * skipped by the filter.
     */
    override fun onSelectionChanged() {
        viewModel.mealPlanItems.forEach {
            it.removeDurations(viewModel.recentItems.filterIsInstance<MealPlanDuration>())
        }
    }

    /**
     * Returns the first plan containing the duration, or a new empty MealPlanOverview when none
     * does, so callers never get null.
     */
    override fun loadOverview(mealPlanDuration: MealPlanDuration): MealPlanOverview {
        return viewModel.mealPlanItems.firstOrNull { it.containsDuration(mealPlanDuration) } ?: MealPlanOverview()
    }

    /**
     * Only a forbidden HTTP response shows the invalid-subscription dialog; all other errors are
     * ignored here.
     */
    override fun onError(exception: Exception) {
        if (exception is HttpForbiddenException) {
            InvalidSubscriptionDialog.show(parentFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
        }
    }

    private fun getMealPlan(mealPlanOverview: MealPlanOverview): MealPlan? {
        return MealPlanCollections.getInstance().findPlanByOverview(mealPlanOverview)
    }

    /**
     * Opens the planner for an existing plan under request code 1010, passing the full plan looked
     * up from MealPlanCollections, its durations, the chosen duration and the overview list.
     */
    override fun onMealPlanSelected(
        mealPlanOverview: MealPlanOverview,
        mealPlanDurations: List<MealPlanDuration>,
        selectedDuration: MealPlanDuration?
    ) {
        val mealPlannerIntent = Intent()
        mealPlannerIntent.apply {
            putExtra("meal_plan_meal_plan", getMealPlan(mealPlanOverview))
            putParcelableArrayListExtra(
                "meal_plan_meal_plan_taken_duration",
                ArrayList(mealPlanDurations)
            )
            putExtra("meal_plan_meal_plan_selected_duration", selectedDuration)
            putParcelableArrayListExtra(
                "meal_plan_meal_plan_overview_list",
                viewModel.mealPlanItems
            )
        }
        // determineTooltipPosition reads this id to place the tooltips on this plan's row when the
        // user returns.
        arguments?.putLong("meal_plan_meal_plan_tooltip_local_id", mealPlanOverview.getMealPlanId())
        viewModel.editing = true
        // Clearing dirty lets fetchArrowTooltipVisibility show the arrow tooltip again.
        viewModel.dirty = false
        launchScreenForResult(
            GlobalNavigatorKey.MealPlanner,
            mealPlannerIntent,
            1010
        )
    }

    override fun addToShoppingList(mealPlanOverview: MealPlanOverview) {
        val shoppingListIntent = Intent()
            .putExtra("meal_plan_title_key", mealPlanOverview.getName())
            .putExtra("meal_plan_key", mealPlanOverview)
        launchScreen(GlobalNavigatorKey.MealPlanShoppingList, shoppingListIntent)
    }

    /**
     * A reminder is scheduled only for a plan with at least one duration. The new-plan flag is
     * cleared in every case.
     */
    override fun onOverviewSelected(mealPlanOverview: MealPlanOverview, isCancelled: Boolean) {
        val durations = mealPlanOverview.getDurations()
        if ((durations?.size ?: 0) > 0) {
            scheduleMealPlanReminder(mealPlanOverview, isCancelled)
        }
        clearNewMealPlanFlag();
    }

    /**
     * indexOf uses equality on the shared list and gives -1 for a plan that is not in it.
     */
    override fun onOverviewUpdated(mealPlanOverview: MealPlanOverview?) {
        val pos = viewModel.mealPlanItems.indexOf(mealPlanOverview)
        requireBinding().recyclerView.scrollToPosition(pos)
    }

    override fun launchForResult(intent: Intent, requestCode: Int) {
        launchScreenForResult(GlobalNavigatorKey.MealPlanSchedule, intent, requestCode)
    }

    override fun isFlagEnabled(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BindingInternal.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getScreenTitle(): String {
        return getString(R.string.wizard_meal_plan_title)
    }

    override fun getViewModelClass(): Class<*> {
        return MealPlannerIndexFragmentViewModel::class.java
    }

    /**
     * Each injection asks the view model to reload, and startDataLoad's observer reacts to the
     * result.
     */
    override fun injectActivity() {
        viewModel.reloadData()
    }

    /** The view model loads the member's plans; the list follows each load that succeeds. */
    override fun startDataLoad() {
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true) onFinishLoading()
        }
    }

    /**
     * Each visible tooltip is hidden and its dsManager flag is set to false, so that tooltip is
     * not offered again.
     */
    suspend fun dismissTooltips() {
        if(requireBinding().schedulingTooltip.root.visibility == View.VISIBLE) {
            requireBinding().schedulingTooltip.root.visibility = View.GONE
            dsManager.setShouldShowMealPlannerSchedulingTooltip(context ?: requireContext(), false)
        }
        if(requireBinding().arrowTooltip.root.visibility == View.VISIBLE) {
            requireBinding().arrowTooltip.root.visibility = View.GONE
            dsManager.setShouldShowMealPlannerArrowTooltip(context ?: requireContext(), false)
        }
    }

    /**
     * The dismissal runs in a coroutine, so super's result is returned without waiting for it.
     */
    override fun onBackPressed(): Boolean {
        launch {
            dismissTooltips()
        }
        return super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // The adapter is set only in setupViews, so tooltips are placed only after the list
        // exists.
        if (requireBinding().recyclerView.adapter != null) {
            launch {
                determineTooltipPosition()
            }
        }
        launch {
            // Checked inside the coroutine because the fragment may be detached by the time it
            // runs.
            if (isAttachedAndAlive()) {
                fireMyMealPlansPageViewAvoEvent()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        val root = requireBinding().root
        applyWindowInsets(root)
    }

    override fun setupViews() {
        super.setupViews()
        // The adapter is handed viewModel.mealPlanItems and this fragment for each presenter and
        // listener role, plus loadingCallback for progress.
        val adapter = MealPlansSimpleAdapter(
            viewModel.mealPlanItems,
            requireContext(),
            parentFragmentManager,
            this,
            this,
            this,
            this,
            loadingCallback,
            this,
            this,
            this,
            getAvoHelper()
        )
        requireBinding().recyclerView.adapter = adapter
        // Scrolls to the plan chosen before the rebuild, then selects it, which can schedule its
        // reminder.
        if(hasSelectedMealPlanId()) {
            arguments?.also { bundle ->
                val pos = indexOfMealPlan(bundle.getLong("meal_plan_meal_plan_local_id", -1L))
                requireBinding().recyclerView.scrollToPosition(pos)
                selectOverviewFromArguments()
            }
        }
        // Set after the first plan was created. If that single plan already has durations, its
        // reminder is scheduled right away.
        if (viewModel.dirty) {
            if(viewModel.mealPlanItems.size == 1 && (viewModel.mealPlanItems[0].getDurations()?.size ?: 0) > 0) {
                val mealPlanOverview = viewModel.mealPlanItems[0]
                scheduleMealPlanReminder(mealPlanOverview, false)
            }
            clearNewMealPlanFlag();
        }
        // The id is cleared first so a later setupViews does not reselect the same plan. The
        // scroll and add-button listeners are attached only after determineTooltipPosition
        // returns.
        launch {
            clearTooltipLocalId()
            updateEmptyStateVisibility()
            determineTooltipPosition()
            setupScrollListener()
            setupViewsListener()
        }
    }

    /**
     * A cancelled selection does nothing. When MealPlanCollections has a single plan, reminders
     * are updated in the background with no callback or progress presenter, and the
     * configure-reminder snackbar is offered; otherwise only the meal-type check runs.
     */
    private fun scheduleMealPlanReminder(
        mealPlan: MealPlanOverview,
        isCancelled: Boolean
    ) {
        val plans = MealPlanCollections.getInstance()
        if (!isCancelled) {
            if (plans.hasSinglePlan()) {
                ReminderUpdateMealPlanTask(
                    taskCallback = null,
                    progressPresenter = null,
                    appContext = requireContext()
                ).execute()
                showScheduleSnackbar(mealPlan)
            } else {
                checkToShowMealHeadingSnackbar(mealPlan)
            }
        }
    }

    /**
     * Shows the error snackbar only when the plan uses a meal type that is not enabled. Example:
     * plan types {A, B} and enabled types {A} give 2 > 1, so the snackbar shows; plan types {A}
     * and enabled types {A, B} show nothing. Returns quietly if the overview has no matching plan.
     */
    private fun checkToShowMealHeadingSnackbar(
        mealPlan: MealPlanOverview
    ) {
        launch {
            val plan = getMealPlan(mealPlan) ?: return@launch
            val mealTypes = com.selrobex.android.util.Utils.getMealTypesInPlan(plan)
            val enabledMealTypes = MealType.enabledMealPlannerTypes(requireContext())
            val isDisabled = mealTypes.size > enabledMealTypes.size || !enabledMealTypes.containsAll(mealTypes)
            if (!isDisabled) return@launch

            val gSnackBar = activity?.findViewById<OneActionSnackBarCustomView>(R.id.one_action_snackbar)
            gSnackBar?.let { applyWindowInsets(it) }
            // Stops any running timer before the snackbar is reused for new text.
            gSnackBar?.cancelTimer()
            gSnackBar?.contentText = getString(R.string.error_meal_type_x_server_disabled)
            gSnackBar?.actionText = ""
            gSnackBar?.bindTexts()
            // The action text is empty and the click does nothing, so this snackbar only informs.
            gSnackBar?.setActionOnClickListener { }
            gSnackBar?.show()
        }
    }

    private fun showScheduleSnackbar(
        mealPlan: MealPlanOverview
    ) {
        // vm.loading works as a shown-once flag: the first call shows the configure-reminder
        // snackbar and sets it, and later calls fall back to the meal-type check.
        val vm = viewModel
        if (vm.loading) {
            checkToShowMealHeadingSnackbar(mealPlan)
        } else {
            val gSnackBar =
                activity?.findViewById<OneActionSnackBarCustomView>(R.id.one_action_snackbar)
            gSnackBar?.let { applyWindowInsets(it) }
            gSnackBar?.contentText = getString(R.string.meal_plan_configure_reminder)
            gSnackBar?.actionText = getString(R.string.gen_configure)
            gSnackBar?.bindTexts()
            gSnackBar?.setActionOnClickListener {
                hideSnackbar()
            }
            gSnackBar?.show()

            vm.loading = true
        }
    }

    /**
     * Despite the name, this first opens the reminders screen and then hides the shared snackbar
     * view.
     */
    private fun hideSnackbar() {
        goToReminders(Intent())
        val container = activity?.findViewById<OneActionSnackBarCustomView>(R.id.one_action_snackbar)
        container?.visibility = View.GONE
    }

    /**
     * Waits for the list to lay out by posting to the RecyclerView, then places both tooltips on
     * one row. By default that row is the first visible one. If the plan id stored by
     * onMealPlanSelected is set, its row is used instead; getLong returns 0 when the key is
     * missing, hence the > 0 check.
     */
    private suspend fun determineTooltipPosition() {
        val positionCalc = shouldCalculateTooltipPosition()
        if (!positionCalc) return

        requireBinding().recyclerView.post {
            launch {
                val tooltipLocalId = arguments?.getLong("meal_plan_meal_plan_tooltip_local_id") ?: -1L
                val layoutManager = requireBinding().recyclerView.layoutManager as LinearLayoutManager
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                var position = firstVisible
                if (tooltipLocalId > 0L) {
                    position = indexOfMealPlan(tooltipLocalId)
                }
                if (Logger.isEnabled()) {
                    Logger.debug("MealPlannerIndexFragment", "DA is inspecting tooltip, $firstVisible, $lastVisible")
                }
                // If the target row is off screen, it is scrolled to the top and the whole
                // measurement runs again in a new post.
                if (firstVisible > position || position > lastVisible) {
                    // Bring the item into view first, then measure again
                    layoutManager.scrollToPositionWithOffset(position, 0)
                    determineTooltipPosition()
                } else {
                    val holder = requireBinding().recyclerView.findViewHolderForAdapterPosition(position) as? MealPlansSimpleAdapter.ViewHolder
                    if (holder != null) {
                        // The index can be out of range, for example -1 when nothing is visible,
                        // so any exception counts as not scheduled.
                        val isScheduled = try {
                            viewModel.mealPlanItems[position].getDurations()?.isNotEmpty() == true
                        } catch (e: Exception) {
                            false
                        }
                        // The scheduling tooltip is placed first because its returned rect anchors
                        // the checkout tooltip that follows.
                        val (rect, positionX, positionY) = TooltipPositioner().positionSchedulingTooltip(
                            holder,
                            requireBinding().recyclerView,
                            requireContext(),
                            requireBinding().schedulingTooltip.root.height,
                            requireBinding().schedulingTooltip.root,
                            fetchSchedulingTooltipVisibility(isScheduled)
                        )
                        TooltipPositioner().positionCheckoutTooltip(
                            holder,
                            rect,
                            requireBinding().recyclerView,
                            requireBinding().arrowTooltip.root.width,
                            requireContext(),
                            requireBinding().arrowTooltip.root.layoutParams as FrameLayout.LayoutParams,
                            requireBinding().arrowTooltip.root,
                            fetchArrowTooltipVisibility()
                        )
                        if (Logger.isEnabled()) {
                            Logger.debug(
                                "MealPlannerIndexFragment",
                                "DA is inspecting tooltip, position: $positionX, $positionY, ${holder.itemView.top}"
                            )
                        }
                    }
                }
                val isScheduled = try {
                    viewModel.mealPlanItems[position].getDurations()?.isNotEmpty() == true
                } catch (e: Exception) {
                    false
                }
                // Visibility is set again after positioning. The scheduling tooltip goes first so
                // that the arrow check sees its new visibility.
                val schedulingTooltip = requireBinding().schedulingTooltip.root
                schedulingTooltip.visibility = fetchSchedulingTooltipVisibility(isScheduled)
                val arrowTooltip = requireBinding().arrowTooltip.root
                arrowTooltip.visibility = fetchArrowTooltipVisibility()
            }
        }
    }

    /**
     * Passed to the adapter so that its worker tasks can toggle the loading overlay through
     * setLoadingIndicatorVisible.
     */
    inner class LoadingCallback : WorkerTask.ProgressPresenter {
        override fun showProgress() {
            setLoadingIndicatorVisible(false)
        }

        override fun hideProgress() {
            setLoadingIndicatorVisible(true)
        }
    }

    companion object
}
