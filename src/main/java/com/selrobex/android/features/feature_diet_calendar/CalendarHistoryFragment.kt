/*
 * Shows one month of the diet calendar as a list: one row per day from the month's last day down
 * to its first, then one summary row for the whole month. Shared state lives in the view model:
 * monthStartDateInt (the month's first day as a date int), currentCalendar, and the loaded
 * calendarData and widgetData. The adapter and view holders read that state through
 * calendarViewModel. Picking a date resets the month and reloads it, and a data-changed broadcast
 * reloads it too; tapping a day row stores that day as the selected date and opens the food
 * journal or exercise diary. Choosing an energy unit in the summary's dialog runs
 * ReloadWorkerTask, which reloads the view model again.
 */
package com.selrobex.android.features.feature_diet_calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.CalendarData
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.task.ReloadWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.EnergyDialog
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractDateFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import monthcalendar.CalendarDay as SimpleDate
import databinding.CalendarHistoryBinding
import sync.FoodJournalSyncServiceHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import com.selrobex.android.R.color as CalendarColorIds
import com.selrobex.android.R.layout as CalendarLayoutIds
import com.selrobex.android.R.menu as CalendarMenuIds
import com.selrobex.android.R.string as CalendarStringIds
import com.selrobex.android.R.id as CalendarViewIds

class CalendarHistoryFragment : AbstractDateFragment(CalendarHistoryNavigation.getNavigator()) {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    private var binding: CalendarHistoryBinding? = null

    /**
     * Handed to EnergyDialog by showSummaryDetails; any result, whatever its code or data, starts
     * a ReloadWorkerTask whose end is reported to workerTaskCallback. The main-looper Handler
     * delivers results on the UI thread.
     */
    val resultReceiver: ResultReceiver =
        object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                ReloadWorkerTask(workerTaskCallback, null).executeDefault()
            }
        }

    /**
     * Receives the end of the reload task started by resultReceiver; only onTaskFinished does any
     * work.
     */
    val workerTaskCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {}

            override suspend fun onTaskFinished(task: Any?) {
                // The task can finish after the fragment is detached, when requireContext below
                // would throw, so the reload and broadcast are skipped then.
                if (!isAttachedAndAlive()) {
                    return
                }

                calendarViewModel.reloadData()
                // Tells other listeners that the data changed, after this screen's own reload has
                // been requested.
                BroadcastSupport.sendDataChanged(requireContext())
            }

            override fun onPostExecute() {}
        }

    // region private

    private fun showInvalidSubscriptionDialogIfNeeded() {
        // The flag lives in the view model; clearing it right after showing means the dialog
        // appears once per time the flag is set, although this runs both on resume and after each
        // finished load.
        val shouldShowInvalidPremiumDialog = calendarViewModel.shouldShowInvalidPremiumDialog
        if (shouldShowInvalidPremiumDialog) {
            // The dialog's callback opens contact-us preset to the premium topic with sub_topic 1,
            // marked as coming from this dialog.
            InvalidSubscriptionDialog.show(parentFragmentManager) {
                goToContactUs(
                    Intent()
                        .putExtra("topic", ChosenTopic.PREMIUM)
                        .putExtra("sub_topic", 1)
                        .putExtra("is_from_invalid_subs_dialog", true)
                )
            }
            calendarViewModel.shouldShowInvalidPremiumDialog = false
        }
    }

    // endregion

    // region datefragment impl
    fun refreshDateViews() {}

    // endregion

    // region abstractfragment impl

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onCreate has already set monthStartDateInt from the selected date; a saved state
        // replaces it with the month that was on screen before recreation.
        if (savedInstanceState != null) {
            try {
                calendarViewModel.monthStartDateInt = savedInstanceState.getInt(START_DATE_KEY)
            } catch (e: Exception) {
                // A failed restore only logs, and only when logging is on; monthStartDateInt then
                // keeps the value set in onCreate.
                if (isLoggingEnabled) {
                    Logger.debug(TAG, "exception occured during recovering previous state")
                }
            }
        }
    }

    /**
     * Prefers the date navigation's own title; while no view exists it falls back to the base
     * title.
     */
    override val defaultTitle: String
        get() = binding?.newDateNavigation?.dateTitle ?: super.defaultTitle

    // endregion

    // region protected

    protected open fun getTitleCalendar(): Calendar = calendarViewModel.currentCalendar ?: Utils.getSelectedDate()

    // endregion

    // region private

    private val isCurrentYear: Boolean
        get() = Utils.getTodayCalendar()[Calendar.YEAR] == defaultCalendar[Calendar.YEAR]

    // endregion

    // region override

    override fun getMonthOffset(): Int = 12

    /**
     * The view model's current calendar, or the app-wide selected date until a date is picked
     * here; isCurrentYear reads it to choose the title format.
     */
    override val defaultCalendar: Calendar
        get() = calendarViewModel.currentCalendar
            ?: Utils.getSelectedDate()

    fun isDateBased(): Boolean = true

    /**
     * Date navigation stays off until both the calendar data and the widget data have loaded.
     */
    override fun isNavigationEnabled(): Boolean =
        calendarViewModel.calendarData != null && calendarViewModel.widgetData != null

    // endregion

    // region diateselecteddatelistener impl

    override fun onDateSelected(calendar: Calendar) {
        // The current calendar must be stored before resetData, which derives monthStartDateInt
        // from it; resetData also drops the old month's data, so the list holds none of it until
        // the reload finishes.
        calendarViewModel.currentCalendar = Utils.toGmtDate(calendar)

        binding?.newDateNavigation?.setSelectDay(SimpleDate(defaultCalendar))
        resetData()

        calendarViewModel.reloadData()
    }

    // endregion

    // region ondatepickedlistener impl

    override fun onDatePicked(ctx: Context?, selectedDate: Calendar?) {
        // Animates the date navigation toward the picked date; onNavigationTapped makes the same
        // call with null instead of a date.
        binding?.let { b ->
            onAnimateDateNavigationClicked(selectedDate, b.newDateNavigation, b.bodyHolder, b.belowDateNavigationOverlayTransparentView)
        }
    }

    // endregion

    // region onnavigationtappedlistener impl

    override fun onNavigationTapped(ctx: Context?) {
        binding?.let { b ->
            onAnimateDateNavigationClicked(null, b.newDateNavigation, b.bodyHolder, b.belowDateNavigationOverlayTransparentView)
        }
    }

    // endregion

    // region AbstractFragment

    fun showProgress(show: Boolean) {
        // The argument is ignored: the loading indicator is hidden whether show is true or false.
        hideLoading()
    }

    // endregion

    // region abstractfragmentmenuimpl

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The screen's menu is inflated before setupMenuItems, so that call sees the
        // calendar_history items.
        inflater.inflate(CalendarMenuIds.calendar_history, menu)
        setupMenuItems(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The select-date action opens the date navigation as a tap on it would; every other
            // item goes to the base class.
            CalendarViewIds.action_select_date -> {
                onNavigationTapped(context)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // endregion

    override fun getActionBarTitle(): String = getScreenTitle()

    /**
     * calendarViewModel casts getViewModel() to this class, so the two must stay in step.
     */
    override fun getViewModelClass(): Class<CalendarHistoryViewModel> = CalendarHistoryViewModel::class.java

    override fun getActionBarSubTitle(): String = getString(CalendarStringIds.calendar_history_subtitle)

    override fun getIconType(): BaseActivity.IconType? = null

    /**
     * Clears the loaded month and moves monthStartDateInt to the day-one date int of the current
     * calendar's month, or of the selected date's month when no calendar is set.
     */
    fun resetData() {
        calendarViewModel.calendarData = null
        calendarViewModel.monthStartDateInt =
            Utils.getFirstDayOfMonthDateInt(calendarViewModel.currentCalendar?.time ?: Utils.getSelectedDate().time)
    }

    /**
     * Patterns are formatted in GMT, matching the GMT calendars built in selectDate and
     * getItemViewType, so a day's label does not move with the device time zone.
     */
    fun createDateFormat(pattern: String): SimpleDateFormat {
        val format = SimpleDateFormat(pattern)
        format.timeZone = Utils.getGmtTimeZone()
        return format
    }

    override fun getScreenTitle(): String {
        // Only the month name for a month in today's year, month and year otherwise, formatted in
        // GMT from getTitleCalendar.
        val format = if (isCurrentYear) {
            SimpleDateFormat("MMMM")
        } else {
            SimpleDateFormat("MMMM yyyy")
        }

        format.timeZone = Utils.getGmtTimeZone()
        return format.format(getTitleCalendar().time)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.Date

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container; the binding is kept until onDestroyView.
        binding = CalendarHistoryBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate; both run once per fragment instance, not once
        // per view.
        BroadcastSupport.unregister(requireContext(), updateReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not held; later binding?. calls become
        // no-ops.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.bodyHolder?.let { d -> applyNavigationBarPadding(d) }
        // Each load of the month (the first, a picked date, a data change) is shown as it finishes.
        calendarViewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true && isResumed) {
                // Loads that finish while the fragment is not resumed are not drawn here;
                // onResumeFragment draws the month on the next resume.
                showMonth()
                showInvalidSubscriptionDialogIfNeeded()
            }
        }
    }

    override fun onResumeFragment() {
        super.onResumeFragment()
        // Rebuilds the list on every resume from whatever the view model holds, loaded or not.
        showMonth()

        binding?.let { b ->
            onDateNavigationInit(b.newDateNavigation, b.bodyHolder, b.belowDateNavigationOverlayTransparentView)
        }
        showInvalidSubscriptionDialogIfNeeded()
    }

    /** The month's days, newest first, with the loaded calendar data, scrolled to the selected day in the current month. */
    private fun showMonth() {
        binding?.historyList?.setHasFixedSize(true)
        val context = requireContext()
        // A new layout manager and adapter are made on every call, so the list is rebuilt from the
        // view model's state each time.
        val layoutManager = LinearLayoutManager(context)
        binding?.historyList?.layoutManager = layoutManager

        // Read once so the adapter, summary index and scroll position all use the same value.
        val lastDateInt = this.lastDateInt
        // summaryIndex works out to the month's day count: for a 30-day month starting at date int
        // X, lastDateInt is X + 29 and summaryIndex is 30, giving day rows at positions 0 to 29
        // and the summary at 30.
        val adapter = CalendarHistoryItemAdapter(
            calendarData = calendarViewModel.calendarData,
            summaryIndex = lastDateInt - calendarViewModel.monthStartDateInt + 1,
            lastDateInt = lastDateInt
        )
        binding?.historyList?.adapter = adapter

        // Despite its name, startDateInt holds the number of days in the month.
        val startDateInt = Utils.getDaysInMonth(startDate)
        // The selected day's list position, since position p shows lastDateInt - p; with the
        // selected day at X + 25 in the month above, this is 4.
        val scrollToDateInt = lastDateInt -
            (calendarViewModel.currentCalendar?.let { Utils.toDateInt(it) } ?: Utils.getSelectedDateInt())
        val today = Utils.getFirstDayOfMonthDateInt(Utils.getTodayCalendar().time)
        // Scrolls only when the shown month is today's month and the position is within the
        // month's row count.
        if (startDateInt >= scrollToDateInt && calendarViewModel.monthStartDateInt == today) {
            layoutManager.scrollToPosition(scrollToDateInt)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts at the selected date's month; onActivityCreated may then replace it from saved
        // state.
        calendarViewModel.monthStartDateInt = Utils.getFirstDayOfMonthDateInt(Utils.getSelectedDate().time)
        // The date picker is this screen's menu (onCreateOptionsMenu).
        setHasOptionsMenu(true)

        if (isLoggingEnabled) {
            Logger.debug(TAG, "startDateInt: ${calendarViewModel.monthStartDateInt}")
        }

        // Any broadcast matching BroadcastSupport.intentFilter reloads the view model through
        // updateReceiver, from here until onDestroy.
        BroadcastSupport.register(requireContext(), updateReceiver, BroadcastSupport.intentFilter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the month start is saved; the calendar data itself is not put in the bundle.
        outState.putInt(START_DATE_KEY, calendarViewModel.monthStartDateInt)
    }

    // endregion

    // region helper

    protected fun getNetValueIconRes(netValue: Double): Int =
        when {
            // The sign of the net value picks the icon: positive, negative, or exactly zero for
            // neutral.
            netValue > 0 -> CalendarColorIds.ic_net_positive
            netValue < 0 -> CalendarColorIds.ic_net_negative
            else -> CalendarColorIds.ic_net_neutral
        }

    protected fun getNetValueColorRes(netValue: Double): Int =
        when {
            // Highlighted variants of the same three cases, which bindRow uses for the today row.
            netValue > 0 -> CalendarColorIds.ic_net_positive_highlighted
            netValue < 0 -> CalendarColorIds.ic_net_negative_highlighted
            else -> CalendarColorIds.ic_net_neutral_highlighted
        }

    /**
     * Date int of the month's last day: for a month starting at X with 31 days, X + 30.
     */
    protected val lastDateInt: Int
        get() = calendarViewModel.monthStartDateInt + Utils.getDaysInMonth(startDate) - 1

    protected val startDate: Date
        get() = Utils.getDateForDateInt(calendarViewModel.monthStartDateInt)

    // endregion

    // region actions

    fun selectDate(dateIntSelected: Int) {
        // Non-positive date ints are ignored and the selected date stays as it was.
        if (dateIntSelected <= 0) {
            return
        }

        val date = Utils.getDateForDateInt(dateIntSelected)
        // Built as a GMT calendar like the others here, then stored as the app-wide selected date
        // that openDayDetails reads back through Utils.getSelectedDateInt.
        val calendar = GregorianCalendar(Utils.getGmtTimeZone())
        calendar.clear()
        calendar.time = date
        Utils.setSelectedDate(calendar)
    }

    /** The energy unit dialog; a unit chosen there reloads the calendar through resultReceiver. */
    private suspend fun showSummaryDetails(view: View) {
        // Reads the current energy measure, a suspending settings call, and passes it to the
        // dialog together with resultReceiver.
        val energyMeasure = settingsStore().getEnergyMeasure(view.context)
        EnergyDialog(energyMeasure, resultReceiver).show(parentFragmentManager, "EnergyDialog")
    }

    // endregion

    val calendarViewModel: CalendarHistoryViewModel
        get() = getViewModel() as CalendarHistoryViewModel

    companion object {
        /**
         * Fallback for every summary amount when no calendar data is loaded; being zero, it makes
         * every has-check in bindSummary false.
         */
        private const val NO_VALUE = 0.0

        private val TAG = "CalendarHistoryFragment"
        val tag: String
            get() = TAG

        private const val SCREEN_NAME = "diet_calendar"

        /**
         * Bundle key for monthStartDateInt, written in onSaveInstanceState and read in
         * onActivityCreated.
         */
        private const val START_DATE_KEY = "start_date"

        // region item view types

        private const val TYPE_TODAY = 0
        private const val TYPE_WEEKEND = 1
        private const val TYPE_WEEKDAY = 2
        /**
         * Any view type other than the three row types is built and bound as the summary row.
         */
        private const val TYPE_SUMMARY = 3

        private const val DEFAULT_ROW_TYPE = 1

        // endregion
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; each broadcast only asks the view
     * model to reload.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            calendarViewModel.reloadData()
        }
    }

    // region nested

    inner class CalendarHistorySummaryViewHolder(private val summaryViewHolder: View) :
        RecyclerView.ViewHolder(summaryViewHolder) {

        /**
         * Each view is looked up as nullable and every later use is null-safe, so a summary layout
         * lacking one of these views still binds.
         */
        private val foodValueText = summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_food_value)
        private val exerciseValueText = summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_exercise_value)
        private val foodPercentageText = summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_food_percentage)
        private val netValueText = summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_net_value)
        private val averageFoodValueText =
            summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_average_food_value)
        private val averageExerciseValueText =
            summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_average_exercise_value)
        private val averageNetValueText =
            summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_average_net_value)
        private val actionText = summaryViewHolder.findViewById<TextView?>(CalendarViewIds.summary_action)
        private val foodProgressIcon = summaryViewHolder.findViewById<ImageView?>(CalendarViewIds.summary_food_progress_icon)
        private val netIcon = summaryViewHolder.findViewById<ImageView?>(CalendarViewIds.net_icon)
        private val othersIcon = summaryViewHolder.findViewById<ImageView?>(CalendarViewIds.summary_others)

        init {
            setClickListeners()
        }

        private fun setClickListeners() {
            othersIcon?.let { v ->
                val fragment = this@CalendarHistoryFragment
                // The extras mark the others screen as opened from this calendar history, on its month's first day.
                v.setOnClickListener {
                    // monthStartDateInt is read when the icon is tapped, not when the holder is
                    // built, so it follows the month shown at that moment.
                    fragment.launchScreen(GlobalNavigatorKey.FoodJournalPrint, Intent().putExtra("others_is_from_calendar_history", true)
                        .putExtra("others_date_int", fragment.calendarViewModel.monthStartDateInt))
                }
            }

            actionText?.let { v ->
                val fragment = this@CalendarHistoryFragment
                // showSummaryDetails suspends, so the tap starts it in the fragment's coroutine
                // scope.
                v.setOnClickListener { view -> fragment.launch { fragment.showSummaryDetails(view) } }
            }
        }

        /**
         * With no calendar data every amount is NO_VALUE, so both totals and both averages show
         * "-" while the percentage, its icon, the net total and the average net line are hidden.
         */
        suspend fun bindSummary(data: CalendarData?) {
            val context = summaryViewHolder.context
            val fragment = this@CalendarHistoryFragment
            val intake = data?.getTotalEnergyPerPeriod(context) ?: NO_VALUE
            val burnt = data?.getTotalActivityPerPeriod(context) ?: NO_VALUE
            val diff = intake - burnt
            val steps = data?.getAverageEnergyPerPeriod(context) ?: NO_VALUE
            val stepKcal = data?.getAverageActivityPerPeriod(context) ?: NO_VALUE
            val stepDiff = steps - stepKcal
            val hasIntake = intake > 0
            val hasBurnt = burnt > 0
            val percentage = 100 * intake
            // The goal is the widget data's RDI, or WidgetData's default when widget data has not
            // loaded.
            val goal = fragment.calendarViewModel.widgetData?.getRdi(context)?.toDouble() ?: WidgetData.getDefaultRdi().toDouble()
            // The food percentage is 100 × intake divided by the goal, rounded to a whole number:
            // intake 1500 against a goal of 2000 gives 75, shown through percentage_format in
            // parentheses.
            val percentageForIcon = Utils.roundTo(percentage / goal, 0).toInt()
            val percentString = String.format(
                fragment.getString(CalendarStringIds.percentage_format),
                percentageForIcon.toString()
            )
            val paddedPercentage = "($percentString)"
            foodValueText?.text = if (hasIntake) Utils.printAmount(context, intake, 0) else "-"
            exerciseValueText?.text = if (hasBurnt) Utils.printAmount(context, burnt, 0) else "-"
            foodPercentageText?.text = paddedPercentage
            // INVISIBLE rather than GONE keeps the percentage's space in the layout when there is
            // no intake.
            foodPercentageText?.visibility = if (hasIntake) View.VISIBLE else View.INVISIBLE

            foodProgressIcon?.visibility = if (hasIntake) View.VISIBLE else View.INVISIBLE
            if (hasIntake) {
                foodProgressIcon?.setImageDrawable(
                    UIUtils.getStepDrawable(context, percentageForIcon)
                )
            }

            // The net total, intake minus burnt, is shown only when burnt energy is positive.
            netValueText?.visibility = if (hasBurnt) View.VISIBLE else View.GONE
            val netText = Utils.printAmount(context, diff, 0)
            val lower = context.getString(CalendarStringIds.net_label).lowercase(Locale.getDefault())
            netValueText?.text = "($netText $lower)"

            val hasSteps = steps > 0
            averageFoodValueText?.text = if (hasSteps) Utils.printAmount(context, steps, 0) else "-"

            val hasStepKcal = stepKcal > 0
            averageExerciseValueText?.text = if (hasStepKcal) Utils.printAmount(context, stepKcal, 0) else "-"
            // The average net line is gated on the totals being positive, not on the averages.
            val hasBoth = hasIntake && hasBurnt
            averageNetValueText?.visibility = if (hasBoth) View.VISIBLE else View.GONE
            val stepDiffStr = Utils.printAmount(context, stepDiff, 0)
            averageNetValueText?.text = "($stepDiffStr $lower)"

            // The net icon needs both averages positive; this method only ever shows it and never
            // hides it.
            if (hasSteps && hasStepKcal) {
                netIcon?.visibility = View.VISIBLE
                netIcon?.setImageResource(fragment.getNetValueIconRes(stepDiff))
            }

            // The action label follows the kilojoules setting.
            actionText?.text = fragment.getString(
                if (fragment.settingsStore().isKilojoules(context)) {
                    CalendarStringIds.summary_action_enabled
                } else {
                    CalendarStringIds.summary_action_disabled
                }
            )
        }
    }

    /**
     * lastDateInt is the month's last day, the same value the adapter holds, so a row's date is
     * lastDateInt minus its position.
     */
    inner class CalendarHistoryRowViewHolder(
        private val rowViewHolder: View,
        private val lastDateInt: Int
    ) : RecyclerView.ViewHolder(rowViewHolder) {

        private val dayNumberText = rowViewHolder.findViewById<TextView?>(CalendarViewIds.day_number)
        private val dateText = rowViewHolder.findViewById<TextView?>(CalendarViewIds.day_date)
        private val foodValueText = rowViewHolder.findViewById<TextView?>(CalendarViewIds.food_value)
        private val foodPercentageText = rowViewHolder.findViewById<TextView?>(CalendarViewIds.food_percentage)

        private val exerciseValueText = rowViewHolder.findViewById<TextView?>(CalendarViewIds.exercise_value)

        private val netValueText = rowViewHolder.findViewById<TextView?>(CalendarViewIds.net_value)

        private val foodEmptyIcon = rowViewHolder.findViewById<ImageView?>(CalendarViewIds.food_empty_icon)
        private val foodProgressIcon = rowViewHolder.findViewById<ImageView?>(CalendarViewIds.food_progress_icon)
        private val exerciseEmptyIcon = rowViewHolder.findViewById<ImageView?>(CalendarViewIds.exercise_empty_icon)
        private val netIcon = rowViewHolder.findViewById<ImageView?>(CalendarViewIds.net_icon)

        private val foodValueHolder = rowViewHolder.findViewById<View?>(CalendarViewIds.food_value_holder)
        private val exerciseValueHolder = rowViewHolder.findViewById<View?>(CalendarViewIds.exercise_value_holder)
        private val exerciseArea = rowViewHolder.findViewById<View?>(CalendarViewIds.exercise_area)
        private val foodArea = rowViewHolder.findViewById<View?>(CalendarViewIds.food_area)

        init {
            setClickListeners()
        }

        private fun openDayDetails(
            fragment: CalendarHistoryFragment,
            holder: CalendarHistoryRowViewHolder,
            view: View
        ) {
            // Uses the position at tap time, so a recycled holder maps to the day it currently
            // shows.
            val dateInt = holder.lastDateInt - holder.bindingAdapterPosition
            fragment.selectDate(dateInt)
            // Runs after selectDate so getSelectedDateInt returns the tapped day for the sync.
            FoodJournalSyncServiceHolder.getInstance().enqueueDaySync(
                fragment.requireContext(),
                Utils.getSelectedDateInt()
            )
            fragment.goToFoodJournal(Intent())
        }

        private fun openDayEditor(
            fragment: CalendarHistoryFragment,
            holder: CalendarHistoryRowViewHolder,
            view: View
        ) {
            // Same date selection as openDayDetails, then the exercise diary with no intent and no
            // sync.
            val dateInt = holder.lastDateInt - holder.bindingAdapterPosition
            fragment.selectDate(dateInt)
            fragment.goToExerciseDiary(null)
        }

        private fun setClickListeners() {
            // The food side opens the day's food journal, the exercise side the exercise diary.
            foodArea?.let { v -> v.setOnClickListener { openDayDetails(this@CalendarHistoryFragment, this, it) } }
            exerciseArea?.let { v -> v.setOnClickListener { openDayEditor(this@CalendarHistoryFragment, this, it) } }
        }

        /**
         * A missing day turns every amount into a MIN_VALUE sentinel; Double.MIN_VALUE is the
         * smallest positive double, so the checks below exclude it explicitly besides requiring a
         * positive amount.
         */
        suspend fun bindRow(
            day: CalendarData.CalendarDataDay?,
            dayNumber: String,
            dateLabel: String,
            isPositive: Boolean
        ) {
            val context = rowViewHolder.context
            val intake = day?.getFoodEnergy(context) ?: Double.MIN_VALUE
            val burnt = day?.foodKcal ?: Double.MIN_VALUE
            val steps = day?.getActivityEnergy(context) ?: Double.MIN_VALUE
            val stepKcal = day?.rdi ?: Int.MIN_VALUE

            val hasBurnt = burnt != Double.MIN_VALUE && burnt > 0
            val hasSteps = steps != Double.MIN_VALUE && steps > 0
            // The percentage is foodKcal × 100 / rdi: 1500 against an rdi of 2000 gives 75. For a
            // missing day the ratio is computed from the sentinels, but hasBurnt is then false, so
            // the text is blanked.
            val ratio = burnt * 100 / stepKcal
            val percentage = Utils.roundTo(ratio, 0).toInt()
            val percentString = String.format(getString(CalendarStringIds.percentage_format), percentage.toString())
            val paddedPercentage = "($percentString)"
            val intakeText = Utils.printAmount(context, intake, 0)
            val stepsText = Utils.printAmount(context, steps, 0)

            val diff = intake - steps
            dayNumberText?.text = dayNumber
            dateText?.text = dateLabel
            // Food value and percentage are gated on foodKcal being positive, not on the food
            // energy that is displayed.
            foodValueText?.text = if (hasBurnt) intakeText else ""
            foodPercentageText?.text = if (hasBurnt) paddedPercentage else ""
            exerciseValueText?.text = if (hasSteps) stepsText else ""
            foodProgressIcon?.visibility = if (hasBurnt) View.VISIBLE else View.INVISIBLE
            if (hasBurnt) {
                // The today row (isPositive) gets the step icon drawable, other days the plain
                // step drawable.
                foodProgressIcon?.setImageDrawable(
                    if (isPositive) {
                        UIUtils.getStepIconDrawable(context, percentage)
                    } else {
                        UIUtils.getStepDrawable(context, percentage)
                    }
                )
            }
            // Each side swaps between its value holder and its empty icon, both kept in layout
            // through INVISIBLE.
            foodEmptyIcon?.visibility = if (hasBurnt) View.INVISIBLE else View.VISIBLE
            foodValueHolder?.visibility = if (hasBurnt) View.VISIBLE else View.INVISIBLE
            exerciseValueHolder?.visibility = if (hasSteps) View.VISIBLE else View.INVISIBLE
            exerciseEmptyIcon?.visibility = if (hasSteps) View.INVISIBLE else View.VISIBLE
            val hasBoth = hasBurnt && hasSteps
            val diffStr = Utils.printAmount(context, diff, 0)
            val lower = context.getString(CalendarStringIds.net_label).lowercase(Locale.getDefault())
            // The net line, food energy minus activity energy, appears only when both sides have
            // values.
            netValueText?.text = if (hasBoth) "($diffStr $lower)" else ""

            netIcon?.visibility = if (hasBoth) View.VISIBLE else View.INVISIBLE
            if (hasBoth) {
                // The today row uses the highlighted net icons, other days the plain ones.
                val iconRes = if (isPositive) getNetValueColorRes(diff) else getNetValueIconRes(diff)
                netIcon?.setImageResource(iconRes)
            }
        }
    }

    /**
     * Holds one month: summaryIndex day rows then one summary row; calendarData may be null before
     * loading, which leaves every row empty.
     */
    inner class CalendarHistoryItemAdapter(
        private val calendarData: CalendarData?,
        private val summaryIndex: Int,
        private val lastDateInt: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The three row types get their own layouts; the summary type, and any other value,
            // gets the summary layout and holder.
            val layoutId = when (viewType) {
                TYPE_TODAY -> CalendarLayoutIds.calendar_history_today_row
                TYPE_WEEKEND -> CalendarLayoutIds.calendar_history_weekend_row
                TYPE_WEEKDAY -> CalendarLayoutIds.calendar_history_weekday_row
                else -> CalendarLayoutIds.calendar_history_summary_row
            }
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

            return when (viewType) {
                TYPE_TODAY, TYPE_WEEKEND, TYPE_WEEKDAY ->
                    CalendarHistoryRowViewHolder(view, lastDateInt = lastDateInt)

                else ->
                    CalendarHistorySummaryViewHolder(view)
            }
        }

        override fun onBindViewHolder(
            viewHolder: RecyclerView.ViewHolder,
            position: Int
        ) {
            val viewType = getItemViewType(position)
            when (viewType) {
                TYPE_TODAY, TYPE_WEEKEND, TYPE_WEEKDAY -> {
                    val rowViewHolder = viewHolder as CalendarHistoryRowViewHolder
                    // Day numbers count down from the month's length: position 0 of a 30-day month
                    // is day 30, position 29 is day 1.
                    val dayNumber = (summaryIndex - position).toString()
                    val date = lastDateInt - position
                    val activity = this@CalendarHistoryFragment
                    val dateTbPattern = activity.getString(CalendarStringIds.calendar_history_date_format)
                    // Labels come from the string-resource pattern, formatted in GMT by
                    // createDateFormat.
                    val dateLabel = activity.createDateFormat(dateTbPattern).format(Utils.getDateForDateInt(date))
                    val day = calendarData?.getDay(date)
                    // bindRow suspends, so binding runs in the fragment's coroutine scope and may
                    // finish after onBindViewHolder returns.
                    this@CalendarHistoryFragment.launch {
                        rowViewHolder.bindRow(
                            day = day,
                            dayNumber = dayNumber,
                            dateLabel = dateLabel,
                            isPositive = viewType == TYPE_TODAY
                        )
                    }
                }

                else -> {
                    val summaryViewHolder = viewHolder as CalendarHistorySummaryViewHolder
                    this@CalendarHistoryFragment.launch { summaryViewHolder.bindSummary(calendarData) }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Summary first, then today, then weekend by GMT day of week; every other day is a
            // weekday row.
            if (position == summaryIndex) {
                return TYPE_SUMMARY
            }

            val date = lastDateInt - position
            if (date == Utils.getTodayDateInt()) {
                return TYPE_TODAY
            }

            // The GMT calendar gives the weekday of the date int's date; Saturday and Sunday count
            // as weekend.
            val curr = Calendar.getInstance(Utils.getGmtTimeZone())
            curr.time = Utils.getDateForDateInt(date)
            val day = curr.get(Calendar.DAY_OF_WEEK)
            return if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
                TYPE_WEEKEND
            } else TYPE_WEEKDAY
        }

        override fun getItemCount(): Int {
            // Days in the month plus one summary row.
            return summaryIndex + 1
        }
    }
}
