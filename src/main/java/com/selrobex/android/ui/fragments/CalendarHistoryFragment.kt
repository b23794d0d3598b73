/*
 * Shows a scrolling list of per-day food and exercise energy totals for a span of days, followed
 * by one summary row of averages and totals, and lets the user open food or exercise entry for a
 * chosen day. initState runs a bulk update and then loads DayTotals starting at startDateInt and
 * the Defaults for today. setupViews then builds an Adapter over that data, whose positions map to
 * days counting down from the last day of the span. Choosing a calendar date resets startDateInt
 * and clears the loaded data before the view is refreshed. Date-change broadcasts and the
 * energy-unit dialog run a DeleteRequestTask on the serial executor, and its callback calls
 * refreshData.
 */
package com.selrobex.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.AppSettings
import com.selrobex.android.BulkUpdater
import com.selrobex.android.DiaryRepository
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.a2.Defaults
import com.selrobex.android.a2.DayTotals
import com.selrobex.android.g2.AsyncCallbacks
import com.selrobex.android.g2.DeleteRequestTask
import com.selrobex.android.h2.Broadcasts
import com.selrobex.android.h2.DebugLog
import com.selrobex.android.h2.Utils
import com.selrobex.android.h2.ViewUtils
import com.selrobex.android.service.FoodJournalSyncService
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.test.tudou.library.monthswitchpager.view.YearMonthSwitchView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class CalendarHistoryFragment : AbstractDateFragment(ScreenInfo.CalendarHistoryScreen) {
    /**
     * Integer day value of the first day in the span, from Utils.dateToInt. Adapter positions,
     * today's row and the scroll target are all computed from it. onCreate sets it to today,
     * onActivityCreated may restore it from saved state, and reloadStartDate moves it to the
     * selected date.
     */
    private var startDateInt = 0
    /**
     * Per-day and aggregate totals for the span, loaded in initState. reloadStartDate sets it back
     * to null, so isDataReady stays false until the next load.
     */
    private var summaryData: DayTotals? = null
    /**
     * Goal values for today; the summary row's RDI percentage divides by its rdiValue and falls
     * back to Defaults.defaultRdi() when this is null.
     */
    private var goalSettings: Defaults? = null
    /**
     * Copy of the date last chosen in the calendar, or null before any choice. When it is null,
     * the date-based lookups fall back to Utils.currentCalendar or Utils.currentDateInt.
     */
    private var selectedCalendar: Calendar? = null
    /**
     * Map from view id to looked-up view, created lazily by findCachedView and emptied in
     * onDestroyView.
     */
    private var viewCache23: HashMap<Int, View?>? = null

    /**
     * Receives the result of the energy-unit dialog opened from the summary row. Any result code
     * starts a reload whose callback also broadcasts a data change. Its Handler is created with
     * the fragment, so results are delivered on that thread.
     */
    val refreshReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            // SERIAL_EXECUTOR runs tasks one at a time, so repeated results queue rather than
            // overlap; the task's result carries nothing and only triggers refreshCallback.
            DeleteRequestTask(refreshCallback, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        }
    }

    /**
     * Completion handler for the reload started from refreshReceiver. Unlike reloadCallback, it
     * also notifies other listeners through Broadcasts.sendDataChanged.
     */
    val refreshCallback: AsyncCallbacks.TaskCallback<Void> = object : AsyncCallbacks.TaskCallback<Void> {
        override fun onStart() = Unit
        override fun onCancel() = Unit
        override fun onResult(result: Void?) {
            // The task may finish after the fragment is gone; requireContext below would throw if
            // the fragment were not attached, so the callback stops here.
            if (!isAlive()) {
                return
            }
            refreshData()
            Broadcasts.sendDataChanged(requireContext())
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * fragment instance. Each broadcast matching dateChangeFilter queues a reload through
     * reloadCallback.
     */
    private val dateChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            DeleteRequestTask(reloadCallback, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults the span to start today; a saved value replaces this later in
        // onActivityCreated.
        startDateInt = Utils.dateToInt(Utils.currentDate())
        if (isLogging()) DebugLog.d(LOG_TAG, "startDateInt: $startDateInt")
        // State is only loaded on a fresh creation; after recreation the saved start date is used
        // instead.
        if (savedInstanceState == null) {
            loadState(DIET_CALENDAR_SCREEN)
        }
        Broadcasts.registerReceiver(requireContext(), dateChangeReceiver, Broadcasts.dateChangeFilter())
    }

    /**
     * Positions 0 to summaryPosition - 1 are day rows and summaryPosition itself is the summary
     * row. The day for position p is todayPosition - p, so the list runs from the last day of the
     * span down to the first. Example: startDateInt 1000 with 30 days gives todayPosition 1029 and
     * summaryPosition 30. Position 0 is day 1029, position 29 is day 1000, and position 30 is the
     * summary.
     */
    inner class Adapter(
        private val summaryData: DayTotals?,
        private val summaryPosition: Int,
        private val todayPosition: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val resource = when (viewType) {
                CURRENT_VIEW_TYPE -> R.layout.calendar_date_current_row_v2
                FUTURE_VIEW_TYPE -> R.layout.calendar_date_future_row_v2
                PAST_VIEW_TYPE -> R.layout.calendar_date_past_row_v2
                else -> R.layout.calendar_summary_row_v2
            }
            // All three day-row types share RowViewHolder and differ only in layout; every other
            // type gets the summary layout and holder.
            if (viewType == CURRENT_VIEW_TYPE || viewType == FUTURE_VIEW_TYPE || viewType == PAST_VIEW_TYPE)
                return RowViewHolder(LayoutInflater.from(parent.context).inflate(resource, parent, false), todayPosition)
            return SummaryViewHolder(LayoutInflater.from(parent.context).inflate(resource, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            if (viewType == CURRENT_VIEW_TYPE || viewType == FUTURE_VIEW_TYPE || viewType == PAST_VIEW_TYPE) {
                val rowHolder = holder as RowViewHolder
                // Day-of-span label counted from the start. With summaryPosition 30, position 0
                // shows "30" and position 29 shows "1".
                val monthIndex = (summaryPosition - position).toString()
                val localDatePosition = todayPosition - position
                val monthFormat = getString(R.string.EEE)
                val dayName = createDateFormat(monthFormat).format(Utils.intToDate(localDatePosition))
                val entry = summaryData?.entryFor(localDatePosition)
                // showTopIcon is true only for today's row, which selects the primary icon set in
                // bindRow.
                rowHolder.bindRow(entry, monthIndex, dayName, CURRENT_VIEW_TYPE == getItemViewType(position))
            } else {
                (holder as SummaryViewHolder).bindSummary(summaryData)
            }
        }

        /**
         * One row per day plus the trailing summary row.
         */
        override fun getItemCount(): Int {
            return (summaryPosition + 1)
        }

        /**
         * The summary check comes first because the summary position has no day of its own. After
         * it, today's day number wins over the weekday test. Saturday and Sunday rows then take
         * FUTURE_VIEW_TYPE and all other days take PAST_VIEW_TYPE.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == summaryPosition) {
                return SUMMARY_VIEW_TYPE
            }
            val curStartDateDiff = todayPosition - position
            if (curStartDateDiff == Utils.getTodayDayNumber()) {
                return CURRENT_VIEW_TYPE
            }
            val tempCal = Calendar.getInstance(Utils.getTimeZone())
            tempCal.time = Utils.intToDate(curStartDateDiff)
            val weekday = tempCal.get(Calendar.DAY_OF_WEEK)
            if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
                return FUTURE_VIEW_TYPE
            }
            return PAST_VIEW_TYPE
        }
    }

    /**
     * rowPosition is the adapter's todayPosition, so rowPosition - adapterPosition gives the day
     * integer of the row that was clicked. All child views are optional lookups, and each is
     * skipped when the layout lacks it.
     */
    inner class RowViewHolder(rowViewHolder: View, private val rowPosition: Int) : RecyclerView.ViewHolder(rowViewHolder) {
        private val rowView: View = rowViewHolder
        private val dateText: TextView? = rowViewHolder.findViewById(R.id.calendar_row_date_text)
        private val dayText: TextView? = rowViewHolder.findViewById(R.id.calendar_row_day_text)
        private val foodCaloriesText: TextView? = rowViewHolder.findViewById(R.id.calendar_row_food_info_calories)
        private val foodPercentageText: TextView? = rowViewHolder.findViewById(R.id.calendar_row_food_info_percentage)
        private val exerciseCaloriesText: TextView? = rowViewHolder.findViewById(R.id.calendar_row_exercise_info_calories)
        private val netText: TextView? = rowViewHolder.findViewById(R.id.calendar_row_exercise_info_net)
        private val foodAddButton: ImageView? = rowViewHolder.findViewById(R.id.calendar_row_food_add_button)
        private val foodRdiIcon: ImageView? = rowViewHolder.findViewById(R.id.calendar_row_food_rdi)
        private val exerciseAddButton: ImageView? = rowViewHolder.findViewById(R.id.calendar_row_exercise_add_button)
        private val exerciseIndicator: ImageView? = rowViewHolder.findViewById(R.id.calendar_row_exercise_calories_indicator)
        private val foodInfoHolder: View? = rowViewHolder.findViewById(R.id.calendar_row_food_info_holder)
        private val exerciseInfoHolder: View? = rowViewHolder.findViewById(R.id.calendar_row_exercise_info_holder)
        private val exerciseHolder: View? = rowViewHolder.findViewById(R.id.calendar_row_exercise_holder)
        private val foodHolder: View? = rowViewHolder.findViewById(R.id.calendar_row_food_holder)

        init {
            bindClickListeners()
        }

        /**
         * A missing entry yields Double.MIN_VALUE for the amounts and Int.MIN_VALUE for the
         * target. Food and exercise count as present only when the amount is above zero and not
         * that marker, since Double.MIN_VALUE is itself positive. The RDI percentage is only
         * displayed when food is present. Example: raw food 1800 and target 2000 gives rdiPercent
         * 90. Exercise 300 then gives net 1500 and the up icon.
         */
        fun bindRow(entry: DayTotals.Entry?, dateString: String, dayString: String, showTopIcon: Boolean) {
            val context = rowView.context
            val consumedEnergy = entry?.foodKcal(context) ?: Double.MIN_VALUE
            val foodEnergyAmount = entry?.foodKcalRaw() ?: Double.MIN_VALUE
            val exerciseEnergyAmount = entry?.exerciseKcal(context) ?: Double.MIN_VALUE
            val rdi = entry?.rdiTarget() ?: Int.MIN_VALUE
            val showFood = (foodEnergyAmount != Double.MIN_VALUE && foodEnergyAmount > 0)
            val showExercise = (exerciseEnergyAmount != Double.MIN_VALUE && exerciseEnergyAmount > 0)
            val rdiPercent =
                Utils.roundTo((foodEnergyAmount * 100) / rdi, 0).toInt()
            val rdiQuantity = getString(R.string.rdi_percent_quantity)
            val rdiQuantityString = String.format(rdiQuantity, rdiPercent.toString())
            val rdiString = "($rdiQuantityString)"
            val consumedEnergyString =
                Utils.formatKcal(context, consumedEnergy, 0)
            val burnedEnergyString =
                Utils.formatKcal(context, exerciseEnergyAmount, 0)
            val netEnergy = consumedEnergy - exerciseEnergyAmount
            dateText?.text = dateString
            dayText?.text = dayString
            foodCaloriesText?.text = if (showFood) consumedEnergyString else ""
            foodPercentageText?.text = if (showFood) rdiString else ""
            exerciseCaloriesText?.text = if (showExercise) burnedEnergyString else ""
            // INVISIBLE rather than GONE keeps every row the same height whether or not it has
            // data.
            foodRdiIcon?.visibility = if (showFood) View.VISIBLE else View.INVISIBLE
            if (showFood) {
                val iconId = if (showTopIcon) ViewUtils.rdiIconPrimary(
                    context,
                    rdiPercent
                ) else ViewUtils.rdiIconSecondary(context, rdiPercent)
                foodRdiIcon?.setImageDrawable(iconId)
            }
            // The add button and the info block swap places, so exactly one of them is visible for
            // food and likewise for exercise.
            foodAddButton?.visibility = if (showFood) View.INVISIBLE else View.VISIBLE
            foodInfoHolder?.visibility = if (showFood) View.VISIBLE else View.INVISIBLE
            exerciseInfoHolder?.visibility = if (showExercise) View.VISIBLE else View.INVISIBLE
            exerciseAddButton?.visibility = if (showExercise) View.INVISIBLE else View.VISIBLE

            // The net value and its direction icon appear only when both food and exercise are
            // present; otherwise the net text is blanked.
            val multiple = showFood && showExercise
            val netEnergyString =
                "(${Utils.formatKcal(context, netEnergy, 0)} ${
                    context.getString(R.string.calendar_history_net_label).lowercase(
                        Locale.getDefault()
                    )
                })"
            netText?.text = if (multiple) netEnergyString else ""
            exerciseIndicator?.visibility = if (multiple) View.VISIBLE else View.INVISIBLE
            if (multiple) {
                exerciseIndicator?.setImageResource(
                    if (showTopIcon)
                        getCaloriesUpIcon(netEnergy)
                    else
                        getCaloriesIndicatorAlt(netEnergy)
                )
            }
        }

        /**
         * Click handlers are set once per holder. The date is computed at click time from
         * adapterPosition, so a recycled holder still targets the day it currently shows.
         */
        private fun bindClickListeners() {
            foodHolder?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sets the shared current date before opening the entry screen, so the food
                    // screen opens on the clicked day.
                    setSelectedDateFromPosition(rowPosition - adapterPosition)
                    // Called after the date change above, so any effect that call has on Utils'
                    // current date is already in place.
                    FoodJournalSyncService.enqueue(requireContext(), Utils.currentDateInt())
                    openFoodAdd(null)
                }
            })
            exerciseHolder?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setSelectedDateFromPosition(rowPosition - adapterPosition)
                    openExerciseAdd(null)
                }
            })
        }
    }

    /**
     * Binds the aggregate row. Its exercise indicator uses the same view id as the day rows'
     * indicator.
     */
    inner class SummaryViewHolder(summaryViewHolder: View) : RecyclerView.ViewHolder(summaryViewHolder) {
        private val summaryView: View = summaryViewHolder
        private val averageFoodText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_average_food)
        private val averageExerciseText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_average_exercise)
        private val averageRdiText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_average_rdi)
        private val averageNetText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_average_net)
        private val totalFoodText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_total_food)
        private val totalExerciseText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_total_exercise)
        private val totalNetText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_total_net)
        private val energyUnitText: TextView? = summaryViewHolder.findViewById(R.id.calendar_summary_energy_unit_text)
        private val foodRdiIcon: ImageView? = summaryViewHolder.findViewById(R.id.calendar_summary_food_rdi)
        private val exerciseIndicator: ImageView? = summaryViewHolder.findViewById(R.id.calendar_row_exercise_calories_indicator)
        private val exportButton: ImageView? = summaryViewHolder.findViewById(R.id.calendar_summary_export)

        init {
            bindExportListeners()
        }

        /**
         * A null argument makes every value 0.0, so all amounts show "-" and the RDI text and icon
         * are hidden. Example: average food 1500 with an RDI goal of 2000 gives 75. Average
         * exercise 400 then gives an average net of 1100.
         */
        fun bindSummary(summaryGoalDataList: DayTotals?) {
            val context = summaryView.context
            val zeroValue = ZERO_VALUE
            val averageFood = summaryGoalDataList?.foodKcal(context) ?: zeroValue
            val averageExercise = summaryGoalDataList?.exerciseKcal(context) ?: zeroValue
            val averageNet = averageFood - averageExercise
            val totalFood = summaryGoalDataList?.totalFoodKcal(context) ?: zeroValue
            val totalExercise = summaryGoalDataList?.totalExerciseKcal(context) ?: zeroValue
            val totalNet = totalFood - totalExercise
            val showFood = averageFood > zeroValue
            val showExercise = averageExercise > zeroValue
            // Uses the averaged food against today's goal, not each day's own target as the day
            // rows do.
            val rdi =
                Utils.roundTo(100 * averageFood / (goalSettings?.rdiValue(context) ?: Defaults.defaultRdi()), 0).toInt()

            val rdiQuantity = getString(R.string.rdi_percent_quantity)
            val rdiQuantityString = String.format(rdiQuantity, rdi.toString())
            val rdiString = "($rdiQuantityString)"
            averageFoodText?.text =
                if (showFood) Utils.formatKcal(context, averageFood, 0) else "-"
            averageExerciseText?.text = if (showExercise) Utils.formatKcal(
                context,
                averageExercise,
                0
            ) else "-"
            averageRdiText?.text = rdiString
            averageRdiText?.visibility = if (showFood) View.VISIBLE else View.INVISIBLE
            foodRdiIcon?.visibility = if (showFood) View.VISIBLE else View.INVISIBLE
            if (showFood) {
                val iconId = ViewUtils.rdiIconSecondary(context, rdi)
                foodRdiIcon?.setImageDrawable(iconId)
            }
            // GONE, not INVISIBLE, so the line takes no space when there is no exercise.
            averageNetText?.visibility = if (showExercise) View.VISIBLE else View.GONE
            val netEnergyString =
                "(${
                    Utils.formatKcal(
                        context,
                        averageNet,
                        0
                    )
                } ${
                    context.getString(R.string.calendar_history_net_label).lowercase(
                        Locale.getDefault()
                    )
                })"
            averageNetText?.text = netEnergyString
            totalFoodText?.text =
                if (totalFood > zeroValue) Utils.formatKcal(
                    context,
                    totalFood,
                    0
                ) else "-"
            totalExerciseText?.text = if (totalExercise > zeroValue) Utils.formatKcal(
                context,
                totalExercise,
                0
            ) else "-"

            // The total net line shows only when both averages are positive; the text is still set
            // either way.
            totalNetText?.visibility = if (showFood && showExercise) View.VISIBLE else View.GONE
            val totalNetEnergyString =
                "(${
                    Utils.formatKcal(
                        context,
                        totalNet,
                        0
                    )
                } ${
                    context.getString(R.string.calendar_history_net_label).lowercase(
                        Locale.getDefault()
                    )
                })"
            totalNetText?.text = totalNetEnergyString
            // The indicator is only switched on here, and its icon reflects whether total food
            // exceeds total exercise.
            if (totalFood > zeroValue && totalExercise > zeroValue) {
                exerciseIndicator?.visibility = View.VISIBLE
                exerciseIndicator?.setImageResource(getCaloriesIndicatorAlt(totalNet))
            }
            // Label follows the current energy setting, which the click handler below lets the
            // user change.
            energyUnitText?.text = getString(
                if (AppSettings.isEnergyInKilojoules(context))
                    R.string.EnergyMeasurementKilojoules
                else
                    R.string.EnergyMeasurementCalories
            )
        }

        private fun bindExportListeners() {
            exportButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The extra flag marks the opened screen as launched from the calendar
                    // history.
                    openIntent(Intent().putExtra("others_is_from_calendar_history", true))
                }
            })
            energyUnitText?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val energyMeasure = AppSettings.getEnergyMeasure(v!!.context)
                    // refreshReceiver reloads the list once the dialog reports back, so the new
                    // unit shows without leaving the screen.
                    val energyDialog: DialogFragment = AbstractFragment.EnergyDialog(energyMeasure, refreshReceiver)
                    val fragmentManager = activity?.supportFragmentManager
                    // There is no activity when the fragment is detached, so the dialog is simply
                    // not shown.
                    if (fragmentManager != null) {
                        energyDialog.show(fragmentManager, "EnergyDialog")
                    }
                }
            })
        }
    }

    /**
     * Last day of the span: startDateInt plus the month length of the start date, minus one.
     * Example: start 1000 in a 30-day month gives 1029. The adapter counts positions down from
     * this value.
     */
    private fun getTodayPosition(): Int {
        return startDateInt + (Utils.daysInMonth(getStartDate()) - 1)
    }

    /**
     * Primary icon set, used for today's row: above zero is up, below zero is down, and exactly
     * zero is the same icon.
     */
    private fun getCaloriesUpIcon(calories: Double): Int {
        when {
            calories > 0 -> {
                return R.drawable.calendar_icon_cals_up_default
            }
            calories < 0 -> {
                return R.drawable.calendar_icon_cals_down_default
            }
            else -> {
                return R.drawable.calendar_icon_cals_same_default
            }
        }
    }

    /**
     * Alternate icon set, used for other day rows and the summary total, with the same sign rules.
     */
    private fun getCaloriesIndicatorAlt(calories: Double): Int {
        when {
            calories > 0 -> {
                return R.drawable.calendar_icon_cals_up_alt
            }
            calories < 0 -> {
                return R.drawable.calendar_icon_cals_down_alt
            }
            else -> {
                return R.drawable.calendar_icon_cals_same_alt
            }
        }
    }

    /**
     * Completion handler for reloads started by date-change broadcasts. It only refreshes this
     * fragment and sends no broadcast.
     */
    val reloadCallback: AsyncCallbacks.TaskCallback<Void> = object : AsyncCallbacks.TaskCallback<Void> {
        override fun onStart() = Unit
        override fun onCancel() = Unit

        override fun onResult(result: Void?) {
            if (!isAlive()) {
                return
            }
            refreshData()
        }
    }

    private fun getStartDate(): Date {
        return Utils.intToDate(startDateInt)
    }

    /**
     * Takes a day integer, not an adapter position. Values of zero or below are ignored, and any
     * other value becomes the app-wide current date in Utils' time zone.
     */
    fun setSelectedDateFromPosition(position: Int) {
        if (position <= 0) {
            return
        }
        val helper = Utils
        val date = helper.intToDate(position)
        val calendar = GregorianCalendar(helper.getTimeZone())
        // clear() wipes all fields before setTime, so no leftover field values from the new
        // instance remain.
        calendar.clear()
        calendar.setTime(date)
        helper.setCurrentDate(calendar)
    }

    override fun setupViews() {
        super.setupViews()
        (findCachedView(ViewIds.item_holder) as RecyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        (findCachedView(ViewIds.item_holder) as RecyclerView).layoutManager = layoutManager

        val todayPosition = getTodayPosition()
        (findCachedView(ViewIds.item_holder) as RecyclerView).adapter =
            Adapter(summaryData, todayPosition - startDateInt + 1, todayPosition)
        val daysInMonth = Utils.daysInMonth(getStartDate())
        // Adapter position of the chosen day, or of today when nothing is chosen. Example: with
        // todayPosition 1029, a selected day 1020 gives position 9.
        val selectedPosition =
            todayPosition - (selectedCalendar?.let { Utils.calendarToInt(it) } ?: Utils.currentDateInt())
        val today = Utils.todayDate.time
        val todayInt = Utils.dateToInt(today)
        // Only scroll to the selected day while the current month is shown
        if (daysInMonth >= selectedPosition && startDateInt == todayInt) {
            layoutManager.scrollToPosition(selectedPosition)
        }
        setupDateNavigation(
            findCachedView(ViewIds.new_date_navigation) as YearMonthSwitchView,
            findCachedView(ViewIds.body_holder) as FrameLayout,
            findCachedView(ViewIds.below_date_navigation_overlay_transparent_view) as View
        )
    }

    override fun getScreenTitle(): String? {
        // The title is the month and year of the selected or current date.
        return formatTitleMonth(activity?.applicationContext as Context)
    }

    override fun getRootTitle(): String? {
        return getString(R.string.root_diet_calendar)
    }

    override fun hasDropDown(): Boolean {
        // The drop-down is offered only once both data sets have loaded.
        return isDataReady()
    }

    override fun isDataReady(): Boolean {
        return summaryData != null && goalSettings != null
    }

    override fun getScreenType(): ScreenType {
        return ScreenType.Date
    }

    /**
     * The bulk update runs before any reads so the totals reflect it. Its failure is logged and
     * rethrown, which stops the load. Summary data follows the span start, while goals always come
     * from today.
     */
    override fun initState(ctx: Context): AbstractFragment.FragmentState {
        if (isLogging()) {
            DebugLog.d(LOG_TAG, "startDateInt value: $startDateInt")
        }
        try {
            BulkUpdater.update(ctx)
        } catch (e: Exception) {
            DebugLog.e(LOG_TAG, "BulkUpdateException", e)
            throw e
        }
        summaryData = DayTotals.load(ctx, startDateInt)
        goalSettings = DiaryRepository.forDay(Utils.getTodayDayNumber()).load()
        return super.initState(ctx)
    }

    override fun setShowProgress(showProgress: Boolean) {
        // Whatever the caller asks, the progress indicator is always turned off for this screen.
        super.setShowProgress(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that onActivityCreated can restore the same span after recreation.
        outState.putInt(START_DATE_KEY, startDateInt)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A failed restore is only logged, and startDateInt keeps the value onCreate set.
        try {
            if (savedInstanceState != null) {
                startDateInt = savedInstanceState.getInt(START_DATE_KEY)
            }
        } catch (e: Exception) {
            if (isLogging()) {
                DebugLog.d(LOG_TAG, "exception occured during recovering previous state")
            }
        }
    }

    /**
     * Same fallback as getDefaultCalendar; used for the month title.
     */
    private fun getDefaultCurrentDate(): Calendar {
        return selectedCalendar ?: Utils.currentCalendar()
    }

    override fun getDefaultCalendar(): Calendar {
        return selectedCalendar ?: Utils.currentCalendar()
    }

    override fun getFutureMonths(): Int {
        // How many months ahead date navigation offers.
        return 12
    }

    override fun onDestroy() {
        // Unregistered before the superclass teardown, while requireContext still works.
        Broadcasts.unregisterReceiver(requireContext(), dateChangeReceiver)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.calendar_history, menu)
        // The superclass menu is inflated first, then this screen's menu, then the "today" item is
        // wired.
        bindTodayMenuClick(menu, inflater)
    }

    override fun clearViewCache() {
        viewCache23?.clear()
    }

    /**
     * Clearing summaryData makes isDataReady false until initState reloads it. The new start is
     * the selected date itself, or today when none is chosen.
     */
    override fun reloadStartDate() {
        summaryData = null
        val selectedDate = selectedCalendar?.getTime() ?: Utils.currentDate()
        startDateInt = Utils.dateToInt(selectedDate)
    }

    override fun getDefaultDateTitle(): String {
        // Falls back to the superclass title when the navigation view has none.
        return (findCachedView(ViewIds.new_date_navigation) as YearMonthSwitchView).dateTitle ?: super.getDefaultDateTitle()
    }

    /**
     * Stores a copy of the calendar first, so later changes to the caller's object do not leak in.
     * It must be set before reloadStartDate reads it and refreshView rebuilds the list.
     */
    override fun onCalendarSelected(c: Calendar) {
        selectedCalendar = Utils.copyCalendar(c)

        (findCachedView(ViewIds.new_date_navigation) as YearMonthSwitchView).setSelectDay(g.h.a.a.h.a(getDefaultCalendar()))

        reloadStartDate()
        refreshView()
    }

    override fun onTitleClick(context: Context) {
        // A null date toggles the navigation without choosing a day; onDateChosen passes the
        // picked date instead.
        toggleDateNavigation(
            null,
            findCachedView(ViewIds.new_date_navigation) as YearMonthSwitchView,
            findCachedView(ViewIds.body_holder) as FrameLayout,
            findCachedView(ViewIds.below_date_navigation_overlay_transparent_view) as View
        )
    }

    override fun onDateChosen(context: Context, selectedDate: Calendar) {
        toggleDateNavigation(
            selectedDate,
            findCachedView(ViewIds.new_date_navigation) as YearMonthSwitchView,
            findCachedView(ViewIds.body_holder) as FrameLayout,
            findCachedView(ViewIds.below_date_navigation_overlay_transparent_view) as View
        )
    }

    override fun formatTitleMonth(appContext: Context): String {
        // Uses the default locale with Utils' time zone, so the title matches the day boundaries
        // used by the rows.
        val monthFormat = SimpleDateFormat(appContext.getString(R.string.MMMMyyyy))
        monthFormat.setTimeZone(Utils.getTimeZone())
        return monthFormat.format(getDefaultCurrentDate().time)
    }

    override fun createDateFormat(pattern: String): SimpleDateFormat {
        // Day names in the rows are formatted in Utils' time zone, the same one intToDate dates
        // are compared in.
        val dateFormat = SimpleDateFormat(pattern)
        dateFormat.setTimeZone(Utils.getTimeZone())
        return dateFormat
    }

    /**
     * Returns null without caching when the fragment has no view. A null lookup is stored but
     * looked up again on the next call. Callers cast the result without a null check.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache23 == null) {
            viewCache23 = HashMap()
        }
        var cachedView = viewCache23!![id]
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById(id)
            viewCache23!![id] = cachedView
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so lookups after a new onCreateView cannot return views from the
        // destroyed hierarchy.
        clearViewCache()
    }

    companion object {
        /**
         * View type ids for the adapter; each must stay distinct because onCreateViewHolder picks
         * the layout by this value alone.
         */
        private const val CURRENT_VIEW_TYPE = 0
        private const val FUTURE_VIEW_TYPE = 1
        private const val PAST_VIEW_TYPE = 2
        private const val SUMMARY_VIEW_TYPE = 3
        private const val LOG_TAG = "CalendarHistoryFragment"
        private const val DIET_CALENDAR_SCREEN = "diet_calendar"
        private const val START_DATE_KEY = "start_date"
        /**
         * Threshold in the summary row: amounts must be strictly above it to be shown instead of
         * "-".
         */
        private const val ZERO_VALUE = 0.0
    }
}
