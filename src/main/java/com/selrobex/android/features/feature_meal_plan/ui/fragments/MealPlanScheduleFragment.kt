/*
 * Lets the user choose dates for a meal plan on a month calendar, saves that schedule, and reports
 * the outcome to the hosting activity. onCreate copies the arguments into the view model, and
 * onFinishLoading then builds the month view, sets its range and first selected day, fills the
 * header and attaches click listeners, in that order. The month view reports back through the
 * MealPlanDurationManager callbacks, and removed durations build up in the view model's entries.
 * Tapping firstText sends analytics, runs MealPlanScheduleSaveTask in a coroutine and finishes
 * with RESULT_OK on success, or shows a dialog on failure; tapping fourthText leaves without
 * saving.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import monthcalendar.CalendarDay
import com.selrobex.android.adapter.MealPlanMonthAdapter
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.task.MealPlanScheduleSaveTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_utils.EntityLabelFormatter
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.features.feature_meal_plan.databinding.MealPlanScheduleFragmentBinding
import com.selrobex.android.features.feature_meal_plan.ui.MealPlansExploreScreenInfo
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.customviews.MealPlannerMonthSwitchView
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.MealPlanScheduleFragmentViewModel
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.selrobex.android.R

class MealPlanScheduleFragment :
    AbstractViewBindingFragment<MealPlanScheduleFragmentBinding>(MealPlansExploreScreenInfo.getMealPlanScheduleDestination()),
    MealPlanMonthAdapter.MealPlanDurationManager {
    /**
     * Casts the base fragment's viewModel to the type named by getViewModelClass; the cast throws
     * ClassCastException if viewModel is any other type.
     */
    val scheduleViewModel
        get() =
            (viewModel as MealPlanScheduleFragmentViewModel)

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> MealPlanScheduleFragmentBinding =
        MealPlanScheduleFragmentBinding::inflate

    /**
     * Handles the result of the save task. A null result counts as a failure, because the check is
     * `== true`. It returns early once the fragment is no longer active, so no dialog or finish
     * runs against a detached fragment.
     */
    private fun afterJobFinished(
        remoteOpResult: RemoteOpResult?,
        mealPlan: MealPlan,
        chosenDates: List<MealPlanDuration>,
    ) {
        if (!isFragmentActive()) return

        if (remoteOpResult?.isSuccessful == true) {
            finishWithResult(mealPlan, chosenDates)
        } else {
            // A forbidden response shows the subscription dialog instead of the generic error; the
            // return keeps the two dialogs from both appearing.
            if (remoteOpResult?.exceptionInfo is HttpForbiddenException) {
                InvalidSubscriptionDialog.show(
                    parentFragmentManager,
                    premiumInterceptCallback::onPositiveActionClicked,
                )
                return
            }
            ErrorDialogHelper.showTypedDialog(
                requireContext(),
                parentFragmentManager,
                tag,
                ErrorDialogHelper.ErrorDialogType.Unexpected,
            )
        }
    }

    /**
     * Puts the newly chosen durations and the durations collected by onDurationRemoved into the
     * activity result. The two reload flags pass straight through from the arguments and default
     * to false when there are no arguments. setResult must come before finish so the caller
     * receives this intent.
     */
    private fun finishWithResult(
        mealPlan: MealPlan,
        chosenDates: List<MealPlanDuration>,
    ) {
        requireActivity().run {
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putParcelableArrayListExtra(
                        "meal_plan_meal_plan_chosen_duration",
                        ArrayList(chosenDates),
                    ).putParcelableArrayListExtra(
                        "meal_plan_meal_plan_removing_duration",
                        scheduleViewModel.entries,
                    ).putExtra(
                        "meal_plan_meal_plan_local_id",
                        mealPlan.localId,
                    ).putExtra(
                        "should_reload_index_page",
                        arguments?.getBoolean("should_reload_index_page", false) ?: false,
                    ).putExtra(
                        "is_new_meal_plan",
                        arguments?.getBoolean("is_new_meal_plan", false) ?: false,
                    ),
            )
            finish()
        }
    }

    /**
     * Runs from onResume, so it fires on every resume, not once per visit. The generic event needs
     * both the overview and its plan. The avoHelper call below runs either way and passes null
     * sync info when there is no plan.
     */
    private suspend fun firePageViewEvent() {
        val mealPlanOverview = arguments?.getParcelable<MealPlanOverview>("meal_plan_meal_plan_overview")
        val mealPlan = mealPlanOverview?.mealPlan
        if (mealPlanOverview != null && mealPlan != null) {
            IAnalyticsUtils.trackEvent(
                context = requireContext(),
                eventName = "schedule_mealplan",
                pageTitle = "schedule_mealplan",
                entity = "mealplan",
                action = "view",
                extraParams =
                    arrayOf(
                        Pair("entity_type", mealPlan.getName().orEmpty()),
                        Pair("entity_id", mealPlan.getRemoteId().toString()),
                    ),
            )
        }
        avoHelper
            .saveData()
            .trackPageViewScheduleMealPlan(
                mealPlanCalorieBand =
                    EntityLabelFormatter.instance.formatTertiaryLabel(mealPlan?.getSyncInfo()),
                mealPlanCatalogueId =
                    EntityLabelFormatter.instance.formatSecondaryLabel(mealPlan?.getSyncInfo()),
                mealPlanId = EntityLabelFormatter.instance.formatPrimaryLabel(mealPlan?.getSyncInfo()),
            )
    }

    /**
     * Records the schedule action, returning silently when the overview argument or its plan is
     * missing.
     */
    private suspend fun fireScheduleEvent() {
        val mealPlanOverview = arguments?.getParcelable<MealPlanOverview>("meal_plan_meal_plan_overview") ?: return
        val mealPlan = mealPlanOverview.mealPlan ?: return
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "fs_mealplan_schedule",
            pageTitle = "schedule_mealplan",
            entity = "mealplan",
            action = "schedule",
            extraParams =
                arrayOf(
                    Pair("entity_type", mealPlan.getName().orEmpty()),
                    Pair("entity_id", mealPlan.getRemoteId().toString()),
                ),
        )
    }

    override fun startDataLoad() {
    }

    /**
     * Reads the month view back as the container's first child, which setupMonthSwitchView adds.
     * Before that, or with no container, the cast throws.
     */
    private val monthSwitchView: MealPlannerMonthSwitchView
        get() = binding.container?.getChildAt(0) as MealPlannerMonthSwitchView

    /**
     * True when the screen was opened from the meal plan create flow; this changes the back icon,
     * the fourthText label and what a fourthText tap does.
     */
    private fun isFromMealPlanCreate(): Boolean = arguments?.getBoolean("meal_plan_is_from_meal_plan_create", false) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every missing argument falls back to an empty or default value, so later code never sees
        // null here. query holds the plan name that updateHeader shows in leadingText.
        scheduleViewModel.apply {
            mealPlanOverview = arguments?.getParcelable("meal_plan_meal_plan_overview") ?: MealPlanOverview()
            items = arguments?.getParcelableArrayList("meal_plan_meal_plan_taken_duration") ?: listOf()
            selectedDuration = arguments?.getParcelable("meal_plan_meal_plan_selected_duration") ?: MealPlanDuration()

            query = arguments?.getString("meal_plan_meal_plan_name", "").orEmpty()
        }
    }

    /**
     * In dark theme this hides the activity's hiddenInNightMode view; the ?. skips the call when
     * the activity has no such view.
     */
    override fun onFragmentResumed() {
        super.onFragmentResumed()
        if (UIUtilsHolder.uiUtils.isDarkTheme(requireContext())) {
            requireActivity().findViewById<View>(R.id.hiddenInNightMode)?.setVisibleOrGone(false)
        }
    }

    override fun onSelectionChanged() {}

    override fun onSelectionCommitted() {}

    /**
     * Null is ignored. Durations are appended with no duplicate check, so the same duration
     * removed twice appears twice in the result's removing list.
     */
    override fun onDurationRemoved(mealPlanDuration: MealPlanDuration?) {
        if (mealPlanDuration != null) {
            scheduleViewModel.entries.add(mealPlanDuration)
        }
    }

    /**
     * setupMonthSwitchView has to run first, because it adds the view that monthSwitchView reads
     * back. The listeners only read that view when clicked.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        setupMonthSwitchView()
        updateHeader()
        setupViewsListener()
    }

    override fun getScreenTitle(): String = getString(R.string.scheduleTitle)

    override fun getViewModelClass(): Class<*> = MealPlanScheduleFragmentViewModel::class.java

    /**
     * Returns the first overview in the argument list whose durations contain the given one. It
     * returns an empty MealPlanOverview when the list is absent or nothing matches.
     */
    override fun loadOverview(mealPlanDuration: MealPlanDuration): MealPlanOverview =
        arguments
            ?.getParcelableArrayList<MealPlanOverview>(
                "meal_plan_meal_plan_overview_list",
            )?.firstOrNull {
                it.containsDuration(mealPlanDuration)
            }
            ?: MealPlanOverview()

    override fun isCachedContentAvailable(): Boolean = true

    override fun onResume() {
        super.onResume()
        launch {
            firePageViewEvent()
        }
    }

    /**
     * Shows a back icon only in the create flow; null leaves the icon to the base class.
     */
    override fun getIconType(): BaseActivity.IconType? =
        if (isFromMealPlanCreate()) {
            BaseActivity.IconType.Back
        } else {
            null
        }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    /**
     * Counts the durations already on the overview; a null or empty list gives 0. For example,
     * three durations give 3, which updateWeekCountLabel formats.
     */
    private fun updateHeader() {
        val weekScheduledCount =
            scheduleViewModel.mealPlanOverview.getDurations()?.takeIf { it.isNotEmpty() }?.size
                ?: 0

        binding.leadingText.setText(scheduleViewModel.query)
        // The action label reads Finish in the create flow and Back otherwise, matching the two
        // branches of its click handler.
        binding.fourthText.setText(
            getString(
                if (isFromMealPlanCreate()) {
                    R.string.finishLabel
                } else {
                    R.string.backLabel
                },
            ),
        )
        updateWeekCountLabel(weekScheduledCount)
    }

    /**
     * 0 shows the no-week text in noWeekTextColor, and 1 shows the single-week text. Any other
     * count, for example 4, is put into weeksScheduledFormat as "4". Every count except 0 uses
     * weekCountTextColor.
     */
    private fun updateWeekCountLabel(weekScheduledCount: Int) {
        val isZero = weekScheduledCount == 0
        val isOne = weekScheduledCount == 1

        when {
            isZero -> binding.trailingText.setText(getString(R.string.noWeekScheduled))
            isOne -> binding.trailingText.setText(getString(R.string.oneWeekScheduled))
            else ->
                binding
                    .trailingText
                    .setText(
                        String.format(
                            getString(R.string.weeksScheduledFormat),
                            weekScheduledCount.toString(),
                        ),
                    )
        }

        binding.trailingText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isZero) R.color.noWeekTextColor else R.color.weekCountTextColor,
            ),
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the window insets to the root view once the view exists.
        applyWindowInsets(binding.root)
    }

    private fun setupViewsListener() {
        binding.let { binding ->
            binding.fourthText.setOnClickListener {
                // In the create flow, the tap finishes with RESULT_OK and only the two reload
                // flags. No durations are sent and nothing is saved.
                if (isFromMealPlanCreate()) {
                    requireActivity().run {
                        setResult(
                            Activity.RESULT_OK,
                            Intent()
                                .putExtra(
                                    "should_reload_index_page",
                                    arguments?.getBoolean("should_reload_index_page", false)
                                        ?: false,
                                ).putExtra(
                                    "is_new_meal_plan",
                                    arguments?.getBoolean("is_new_meal_plan", false) ?: false,
                                ),
                        )
                        finish()
                    }
                    return@setOnClickListener
                }
                goBack()
            }
            // Reads the durations from the month view at tap time, not from the view model. If no
            // stored plan matches the overview, the tap does nothing.
            binding.firstText.setOnClickListener {
                val monthView = monthSwitchView
                val chosenDates = monthView.getDurations()
                val mealPlanOverview = scheduleViewModel.mealPlanOverview
                val mealPlan = MealPlanCollections.getInstance().findPlanByOverview(mealPlanOverview)
                if (mealPlan != null) {
                    // The analytics calls run before the save, so they are recorded even if the
                    // save later fails.
                    launch {
                        fireScheduleEvent()
                        avoHelper
                            .saveData()
                            .trackMealPlanSchedule(
                                mealPlanCatalogueId =
                                    EntityLabelFormatter.instance.formatSecondaryLabel(mealPlan.getSyncInfo()),
                                mealPlanCalorieBand =
                                    EntityLabelFormatter.instance.formatTertiaryLabel(mealPlan.getSyncInfo()),
                                mealPlanId =
                                    EntityLabelFormatter.instance.formatPrimaryLabel(mealPlan.getSyncInfo()),
                            )
                        saveToServer(mealPlan, chosenDates)
                    }
                }
            }
        }
    }

    /**
     * Each call sets RESULT_CANCELED with the backed_out_from_scheduling flag before handing off
     * to the base class. A later setResult, as in finishWithResult, replaces it, because the
     * activity keeps only the last result set.
     */
    override fun isFlagEnabled(): Boolean {
        requireActivity().setResult(
            Activity.RESULT_CANCELED,
            Intent().putExtra("backed_out_from_scheduling", true),
        )
        return super.isFlagEnabled()
    }

    private fun setupMonthView() {
        // Selectable range runs from today to the same day a year ahead
        val todayCalendar = Utils.instance.todayCalendar
        val currentYear = todayCalendar.get(Calendar.YEAR)
        val currentMonth = todayCalendar.get(Calendar.MONTH)
        val currentDay = todayCalendar.get(Calendar.DAY_OF_MONTH)
        val monthsCount = 12
        // The second todayCalendar is moved forward 12 months. Calendar.MONTH is zero-based, so
        // December (11) becomes 11 of the next year. A 29 February start ends on 28 February,
        // because Calendar clamps the day.
        val nextMonthCalendar = Utils.instance.todayCalendar.apply { add(Calendar.MONTH, monthsCount) }
        val currentYearNextMonth = nextMonthCalendar.get(Calendar.YEAR)
        val currentMonthNextMonth = nextMonthCalendar.get(Calendar.MONTH)
        val currentDayNextMonth = nextMonthCalendar.get(Calendar.DAY_OF_MONTH)
        monthSwitchView.apply {
            setDateRange(
                CalendarDay(
                    currentYear,
                    currentMonth,
                    currentDay,
                ),
                CalendarDay(
                    currentYearNextMonth,
                    currentMonthNextMonth,
                    currentDayNextMonth,
                ),
                CalendarDay(
                    currentYear,
                    currentMonth,
                    currentDay,
                ),
            )
            // Each day tap recounts the month view's durations for the header and enables the save
            // action, coloring it as enabled.
            setOnDayClickListener { day ->
                updateWeekCountLabel(monthSwitchView.getDurations().size)
                binding.firstText.isEnabled = true
                binding.firstText.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.enabledActionTextColor),
                )
            }
            // The first selected day comes from the selected duration's end date, or from now when
            // there is none. It is read as year, month and day in the device time zone, and is set
            // only if CalendarDay.isValid accepts it.
            val c = Calendar.getInstance(Locale.US)
            c.timeZone = Utils.instance.getDeviceTimeZone()
            c.time =
                scheduleViewModel.selectedDuration.endDate ?: Date()
            CalendarDay(
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
            ).apply {
                if (isValid()) {
                    setSelectDay(this)
                }
            }
        }
    }

    /**
     * Builds the month view from the taken durations, the overview's own durations and the
     * overview. It passes this fragment as the duration manager so the callbacks above receive its
     * changes. No view is added when the binding has no container.
     */
    private fun setupMonthSwitchView() {
        binding.container?.let {
            val mealPlannerView =
                MealPlannerMonthSwitchView(
                    requireContext(),
                    null,
                    scheduleViewModel.items,
                    scheduleViewModel.mealPlanOverview.getDurations(),
                    scheduleViewModel.mealPlanOverview,
                    this,
                ).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                }
            it.addView(mealPlannerView)
        }
        // Runs after the view is added, because setupMonthView reads it back through
        // monthSwitchView.
        setupMonthView()
    }

    /**
     * Builds the save task with no callback or progress presenter. It runs backgroundWork in an
     * async block inside this fragment's scope, waits for it, and passes the result to
     * afterJobFinished.
     */
    private suspend fun saveToServer(
        mealPlan: MealPlan,
        chosenDates: List<MealPlanDuration>,
    ) {
        onFragmentBack()

        val mealPlanScheduleSaveTask =
            MealPlanScheduleSaveTask(
                callback = null,
                progressPresenter = null,
                appContext = requireContext(),
                mealPlanCollections = MealPlanCollections.getInstance(),
                mealPlan = mealPlan,
                mealPlanCurrentChosenDuration = chosenDates,
            )

        val asyncTask = async { mealPlanScheduleSaveTask.backgroundWork() as RemoteOpResult? }
        // The await can outlast the fragment, which is why afterJobFinished checks
        // isFragmentActive before touching any UI.
        afterJobFinished(asyncTask.await(), mealPlan, chosenDates)
    }
}
