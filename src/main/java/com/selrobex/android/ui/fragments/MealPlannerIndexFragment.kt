/*
 * Shows the user's meal plan overviews in a RecyclerView, with a tutorial panel when the list is
 * empty and two tooltips (scheduling and checkout) placed next to one row. loadMealPlans refills
 * the mealPlans list, and setupViews passes that list to a MealPlanItemTable adapter. The fragment
 * arguments carry a selected plan id, a prompt flag and a new-plan flag from one visit to the
 * next: handleActivityResult writes them after the planner screen (request code 0) returns, and
 * setupViews reads them to scroll to and select that plan before clearing them. Selecting an entry
 * may start a background MealPlanSyncTask and show a snackbar, and LoadingListener turns the
 * loading view on and off for the adapter.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrobex.android.AppSettings
import com.selrobex.android.DiaryRepository
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.Defaults
import com.selrobex.android.domain.MealPlanDuration
import com.selrobex.android.domain.MealPlanOverview
import com.selrobex.android.domain.MealPlanState
import com.selrobex.android.domain.MealType
import com.selrobex.android.model.MealPlan
import com.selrobex.android.dialogs.MealPlanSettingsDialog
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.MealPlanSyncTask
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.TooltipHelper
import com.selrobex.android.util.Utils
import com.selrobex.android.util.analytics.Analytics
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView
import com.selrobex.android.adapter.MealPlanItemTable
import com.selrobex.android.adapter.MealPlanRowListener

class MealPlannerIndexFragment : AbstractFragment(ScreenInfo.newsFeedScreen), MealPlannerFragment.EntrySelectionListener, MealPlanRowListener.Callback, MealPlanItemTable.ItemListener, MealPlanSettingsDialog.PlanActionListener, MealPlanItemTable.SelectionListener {

    private val loadingListener = LoadingListener()
    /**
     * Cleared and refilled by loadMealPlans and read by every lookup and tooltip-visibility check;
     * setupViews passes it to the adapter.
     */
    private val mealPlans = ArrayList<MealPlanOverview>()
    /**
     * Built through clearMealPlanDurations and addMealPlanDuration, which skips nulls;
     * refreshMealPlanDurations assigns it to every overview.
     */
    private val mealPlanDurations = ArrayList<MealPlanDuration>()
    /**
     * Set when a result reports a new plan while the list was empty, and cleared when a row's
     * tooltip is requested; while true, the checkout tooltip stays invisible.
     */
    private var isNewPlanPending = false
    /**
     * Limits the reminder invitation to one showing per fragment instance; later selections that
     * need a sync fall through to the headings snackbar.
     */
    private var reminderSnackShown = false
    /**
     * Set before each planner screen is started; the scheduling tooltip can only be visible once
     * it is true.
     */
    private var awaitingSelectionResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a fresh creation sets the screen source; re-creation from saved state leaves it as
        // it is.
        if (savedInstanceState == null) {
            screenSource = "meal_plan_index"
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.meal_planner_index, menu)
    }

    /**
     * Handles only request code 0 with RESULT_OK, but returns true for every result. Missing
     * extras default to no reload, no prompt, id -1 and not new. The new-plan argument is stored
     * only when the prompt is also set: new=true with prompt=false stores false.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val shouldReload = data.getBooleanExtra("should_reload_index_page", false)
            val shouldPrompt = data.getBooleanExtra(MealPlannerFragment.EXTRA_KEYS.getPromptKey(), false)
            val id = data.getLongExtra(MealPlannerFragment.EXTRA_KEYS.getMealPlanLocalIdKeyValue(), -1)
            val isNewMealPlan = data.getBooleanExtra("is_new_meal_plan", false)

            // Checked before any reload, so only a new plan created from an empty list holds back
            // the checkout tooltip.
            if (isNewMealPlan && mealPlans.isEmpty()) {
                isNewPlanPending = true
            }

            // Written so that the next setupViews scrolls to and selects this plan;
            // clearTooltipArguments resets them afterwards.
            arguments?.putLong(MealPlannerFragment.EXTRA_KEYS.getMealPlanLocalIdKeyValue(), id)
            arguments?.putBoolean("is_new_meal_plan", isNewMealPlan && shouldPrompt)
            arguments?.putBoolean(MealPlannerFragment.EXTRA_KEYS.getPromptKey(), shouldPrompt)

            // Without the reload extra, the arguments are updated but no reload is started here.
            if (shouldReload) {
                reloadData()
            }
        }

        return true
    }

    /**
     * Gives each overview the fragment's collected duration list.
     */
    override fun refreshMealPlanDurations() {
        mealPlans.forEach {
            it.mealPlanDurations = mealPlanDurations
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Starts the planner with an empty intent under request code 0, the code
            // handleActivityResult checks; setting the flag first lets the scheduling tooltip
            // appear on return.
            R.id.action_add_plan -> {
                trackEvent(requireContext(), "meal_planner", "create")
                trackScreenView(requireContext(), Analytics.mealPlanCreateScreen)
                awaitingSelectionResult = true
                startScreenForResult(Intent(), 0)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun X2() {
        super.X2()

        // Tooltips are placed only after setupViews has attached the adapter.
        if (requireView().findViewById<RecyclerView>(mealPlanRowsId).adapter != null) {
            positionTooltips()
        }
    }

    private fun positionTooltips() {
        // Returns early when AppSettings allows neither tooltip, which also ends the repeated
        // passes below.
        if (!canShowTooltips()) {
            return
        }

        // Posted to the RecyclerView, so the work runs on a later main-thread turn, after the
        // current pass.
        requireView().findViewById<RecyclerView>(mealPlanRowsId).post {
            val targetId = arguments?.getLong("meal_plan_meal_plan_tooltip_local_id") ?: -1L
            val m = requireView().findViewById<RecyclerView>(mealPlanRowsId).layoutManager as LinearLayoutManager
            val firstVisibleIdx = m.d()
            val lastVisibleIdx = m.n()
            // With no stored tooltip id (the default is -1), or one no longer in the list, the
            // first visible row is the target.
            val targetIdx = if (targetId > 0) indexOfMealPlanById(targetId).takeIf { it >= 0 } ?: firstVisibleIdx else firstVisibleIdx

            if (isDebugEnabled) DebugLog.d("MealPlannerIndexFragment", "DA is inspecting tooltip, $firstVisibleIdx, $lastVisibleIdx")

            // The target row is off screen: bring it into view and measure again
            if (firstVisibleIdx > targetIdx || lastVisibleIdx < targetIdx) {
                m.L2(targetIdx, 0)
                // The repeated call checks the settings again and posts a new pass. The visibility
                // assignments at the end still run for this pass.
                positionTooltips()
            } else {
                val vh = requireView().findViewById<RecyclerView>(mealPlanRowsId).a0(targetIdx) as? MealPlanItemTable.ViewHolder
                // When the holder for the index is missing or of another type, nothing is
                // positioned, but the visibilities below are still applied.
                if (vh != null) {
                    // The returned rect feeds positionTooltip for the checkout view; t and l are
                    // used only in the debug log.
                    val (rect, t, l) = TooltipHelper().computeTooltipPosition(
                            vh,
                            view,
                            requireContext(),
                            viewNotes.height,
                            viewNotes,
                            schedulingTooltipVisibility)

                    TooltipHelper().positionTooltip(
                            vh,
                            rect,
                            view,
                            viewCheckOut.width,
                            requireContext(),
                            viewCheckOut.layoutParams as FrameLayout.LayoutParams,
                            viewCheckOut,
                            checkoutTooltipVisibility)

                    if (isDebugEnabled) {
                        DebugLog.d("MealPlannerIndexFragment", "DA is inspecting tooltip, position: $t, $l, ${vh.addDatesButton.top}")
                    }
                }
            }

            // Order matters: checkoutTooltipVisibility reads viewNotes.visibility, so the
            // scheduling tooltip is set first, and a visible scheduling tooltip keeps the checkout
            // one invisible in the same pass.
            viewNotes.visibility = schedulingTooltipVisibility
            viewCheckOut.visibility = checkoutTooltipVisibility
        }
    }

    /**
     * VISIBLE only with at least one plan, no pending new plan, the scheduling tooltip not
     * showing, and the checkout setting enabled; otherwise INVISIBLE, which keeps the view's
     * layout space.
     */
    private val checkoutTooltipVisibility: Int
        get() {
            if (mealPlans.isNotEmpty() && !isNewPlanPending &&
                    viewNotes.visibility != View.VISIBLE &&
                    AppSettings.shouldShowCheckoutTooltip(requireContext())) {
                return View.VISIBLE
            }

            return View.INVISIBLE
        }

    /**
     * VISIBLE only after a planner screen was started, with a non-empty list and the scheduling
     * setting enabled.
     */
    private val schedulingTooltipVisibility: Int
        get() {
            if (awaitingSelectionResult && !mealPlans.isEmpty() && AppSettings.shouldShowSchedulingTooltip(context ?: requireContext())) {
                return View.VISIBLE
            }

            return View.INVISIBLE
        }

    private fun findMealPlanById(id: Long): MealPlanOverview? {
        return mealPlans.find { it.localId == id }
    }

    /**
     * Gives -1 when no plan has the id, because find returns null and the list holds no null
     * entries.
     */
    private fun indexOfMealPlanById(id: Long): Int {
        return mealPlans.indexOf(mealPlans.find { it.localId == id })
    }

    private fun updateTutorialVisibility() {
        if (mealPlans.isNotEmpty()) {
            requireView().findViewById<ScrollView>(ViewIds.tutorial_container).visibility = View.GONE
        } else {
            requireView().findViewById<ScrollView>(ViewIds.tutorial_container).visibility = View.VISIBLE
        }
    }

    /**
     * Resets the prompt and id to their defaults once setupViews has used them, so a later
     * setupViews won't scroll or select again; the new-plan flag is cleared separately on entry
     * selection.
     */
    private fun clearTooltipArguments() {
        arguments?.putBoolean(MealPlannerFragment.EXTRA_KEYS.getPromptKey(), false)
        arguments?.putLong(MealPlannerFragment.EXTRA_KEYS.getMealPlanLocalIdKeyValue(), -1)
    }

    private fun clearNewMealPlanFlag() {
        arguments?.putBoolean("is_new_meal_plan", false)
    }

    /**
     * Reports an empty result intent and hides the invitation.
     */
    private fun onReminderInviteAccepted() {
        trackEvent(requireContext(), "reminders", "MPInvite", "Accepted")
        setResult(Intent())
        viewReminderInvite.visibility = View.GONE
    }

    /**
     * Looked up on each access through requireView, so this and the other view getters throw when
     * the fragment has no view.
     */
    private val viewNotes: View
        get() = requireView().findViewById(ViewIds.scheduling_tooltip)

    private val viewCheckOut: View
        get() = requireView().findViewById(ViewIds.checkout_plan_tooltip)

    private val mealPlanRowsId: Int
        get() = ViewIds.meal_plans_rv

    private val viewReminderInvite: OneActionSnackBarCustomView
        get() = requireView().findViewById(ViewIds.meal_plan_index_reminder_snackbar)

    /**
     * Returns the first plan containing the duration, or null.
     */
    override fun findMealPlanByDuration(mealPlanDuration: MealPlanDuration): MealPlanOverview? {
        return mealPlans.find { it.hasMealPlanDuration(mealPlanDuration) }
    }

    /**
     * A null duration list counts as zero, so only plans with at least one duration reach
     * selection handling; the new-plan flag is cleared in every case.
     */
    override fun onEntrySelected(mealPlanOverview: MealPlanOverview, skipSync: Boolean) {
        val durations = mealPlanOverview.mealPlanDurations
        val durationCount = durations?.size ?: 0

        if (durationCount > 0) {
            handleMealPlanSelection(mealPlanOverview, skipSync)
        }

        clearNewMealPlanFlag()
    }

    override fun onShareMealPlan(mealPlanOverview: MealPlanOverview) {
        // Hands the title and the overview back as the screen's result.
        val intent = Intent().putExtra("meal_plan_title_key", mealPlanOverview.title).putExtra("meal_plan_key", mealPlanOverview)
        trackEvent(requireContext(), "shopping_list", "new_list", mealPlanOverview.title)
        returnResult(intent)
    }

    override fun onRenameMealPlan(newName: String, mealPlan: MealPlanOverview?) {

    }

    override fun onDuplicateMealPlan(mealPlan: MealPlanOverview?) {
        // The index passed is -1 when the plan is null or not in the list.
        requireView().findViewById<RecyclerView>(mealPlanRowsId).p1(mealPlans.indexOf(mealPlan))
        trackEvent(requireContext(), "plan_modifications", "duplicate_plan")
    }

    override fun onMealPlanTooltipRequested(mealPlanOverview: MealPlanOverview) {
        trackScreenView(requireContext(), Analytics.mealPlanShowScreen)

        val data = Intent().apply {
            // Loads the full plan for the planner screen; the extra may be null.
            putExtra("meal_plan_meal_plan", loadMealPlanData(mealPlanOverview))
        }

        // Stores this plan's id so the next tooltip pass targets its row, and clears the pending
        // flag so the checkout tooltip can show again.
        arguments?.putLong("meal_plan_meal_plan_tooltip_local_id", mealPlanOverview.localId)
        awaitingSelectionResult = true
        isNewPlanPending = false
        startScreenForResult(data, 0)
    }

    override fun onMealPlanDismissed(mealPlan: MealPlanOverview?) {
        updateTutorialVisibility()
    }

    /**
     * Only tooltips that are VISIBLE are hidden, and each one hidden updates its AppSettings flag
     * with false.
     */
    fun hideTooltips() {
        if (viewCheckOut.visibility == View.VISIBLE) {
            viewCheckOut.visibility = View.GONE
            AppSettings.setCheckoutTooltipShown(context ?: requireContext(), false)
        }

        if (viewNotes.visibility == View.VISIBLE) {
            viewNotes.visibility = View.GONE
            AppSettings.setSchedulingTooltipShown(context ?: requireContext(), false)
        }
    }

    override fun onBackPressed(): Boolean {
        hideTooltips()

        return super.onBackPressed()
    }

    override val subtitle: String
        get() = getString(R.string.meal_planning_my_meal_plans)

    /**
     * Order matters: the adapter is attached first, then the stored id is scrolled to and the
     * prompted plan is selected, and only after both reads are the arguments cleared. With null
     * arguments hasPendingTooltipSelection is true, but its block does not run.
     */
    override fun setupViews() {
        super.setupViews()

        val adapter = MealPlanItemTable(mealPlans, requireContext(), this, this, this, this, loadingListener, this)

        requireView().findViewById<RecyclerView>(mealPlanRowsId).adapter = adapter

        if (hasPendingTooltipSelection()) {
            arguments?.let {
                val plan = indexOfMealPlanById(it.getLong(MealPlannerFragment.EXTRA_KEYS.getMealPlanLocalIdKeyValue(), -1))

                requireView().findViewById<RecyclerView>(mealPlanRowsId).p1(plan)
            }
        }

        if (hasNewMealPlanArgument()) {
            restorePendingSelection(adapter)
        }

        clearTooltipArguments()
        updateTutorialVisibility()
        positionTooltips()
    }

    override fun loadMealPlans(ctx: Context): AbstractFragment.FragmentState {
        mealPlans.clear()

        val mealPlanState = MealPlanState.getInstance()
        val regionId = Utils.regionId
        val repository = DiaryRepository.forCountry(regionId)
        repository.init(ctx, DiaryRepository.createConfig(ctx, regionId))
        val mealPlanDuration = (repository.defaults?.getMealPlanDuration(requireContext())) ?: Defaults.getDefaultMealPlanDuration()

        mealPlans.addAll(mealPlanState.fetchMealPlans(ctx, MealType.getMealTypes(ctx), mealPlanDuration.toDouble().toInt()))

        return super.loadMealPlans(ctx)
    }

    override fun clearMealPlanDurations() {
        mealPlanDurations.clear()
    }

    override fun addMealPlanDuration(duration: MealPlanDuration?) {
        duration?.let { mealPlanDurations.add(it) }
    }

    private fun hasPendingTooltipSelection(): Boolean {
        // True when the stored id is not -1, and also when there are no arguments.
        return arguments?.let { it.getLong(MealPlannerFragment.EXTRA_KEYS.getMealPlanLocalIdKeyValue(), -1) != -1L } ?: true
    }

    private fun canShowTooltips(): Boolean {
        return AppSettings.shouldShowCheckoutTooltip(context ?: requireContext()) ||
                AppSettings.shouldShowSchedulingTooltip(context ?: requireContext())
    }

    private fun hasNewMealPlanArgument(): Boolean {
        return arguments?.let { it.getBoolean(MealPlannerFragment.EXTRA_KEYS.getPromptKey(), false) } ?: false
    }

    private fun loadMealPlanData(mealPlanOverview: MealPlanOverview): MealPlan? = MealPlanState.getInstance().loadMealPlan(mealPlanOverview)

    /**
     * With skipSync nothing happens. When a sync is needed, it runs on the thread pool while the
     * reminder invitation shows; otherwise only the headings check runs.
     */
    private fun handleMealPlanSelection(mealPlanOverview: MealPlanOverview, skipSync: Boolean) {
        val mealPlanState = MealPlanState.getInstance()

        if (!skipSync) {
            if (mealPlanState.needsSync()) {
                MealPlanSyncTask(null, null, requireContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                showRemindersSnackBar(mealPlanOverview)
            } else {
                showEnabledHeadingsSnackBar(mealPlanOverview)
            }
        }
    }

    private fun restorePendingSelection(adapter: MealPlanItemTable) {
        // An id of -1 or one with no matching plan selects nothing.
        arguments?.getLong(MealPlannerFragment.EXTRA_KEYS.getMealPlanLocalIdKeyValue(), -1)?.let { id ->
            findMealPlanById(id)?.let { plan ->
                adapter.selectMealPlan(plan)
            }
        }
    }

    private fun showRemindersSnackBar(mealPlanOverview: MealPlanOverview) {
        // After the first showing, the headings check takes its place.
        if (reminderSnackShown) {
            showEnabledHeadingsSnackBar(mealPlanOverview)
            return
        }

        viewReminderInvite.setContentText(getString(R.string.scheduled_meal_plan_reminder_invitation))
        viewReminderInvite.setActionText(getString(R.string.open_reminders))
        viewReminderInvite.prepare()
        viewReminderInvite.setActionClickedListener { onReminderInviteAccepted() }
        viewReminderInvite.show()

        reminderSnackShown = true
    }

    /**
     * Shows the notice only when the plan enables a meal type missing from the current list:
     * enabled {A, B, C} against types {A, B} gives a size of 3 > 2, so the notice shows. The view
     * is reset and given an empty action and a no-op listener so that it shows no reminder action.
     */
    private fun showEnabledHeadingsSnackBar(mealPlanOverview: MealPlanOverview) {
        MealPlanState.getInstance().loadMealPlan(mealPlanOverview)?.let { fullPlan ->
            val enabledMealTypes = Utils.getEnabledMealTypes(fullPlan)
            val mealTypes = MealType.getMealTypes(requireContext())

            if (enabledMealTypes.size > mealTypes.size || !mealTypes.containsAll(enabledMealTypes)) {
                viewReminderInvite.reset()
                viewReminderInvite.setContentText(getString(R.string.meal_planning_enabled_headings))
                viewReminderInvite.setActionText("")
                viewReminderInvite.prepare()
                viewReminderInvite.setActionClickedListener { }
                viewReminderInvite.show()
            }
        }
    }

    /**
     * GONE removes the loading view from layout instead of just hiding it.
     */
    private fun setLoadingVisible(isVisible: Boolean) {
        requireView().findViewById<LinearLayout>(ViewIds.loading).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Passed to the adapter so that its refresh callbacks show and hide the loading view.
     */
    inner class LoadingListener : AsyncCallbacks.RefreshCallback {
        override fun onLoadingStarted() {
            setLoadingVisible(true)
        }

        override fun onLoadingFinished() {
            setLoadingVisible(false)
        }
    }
}
