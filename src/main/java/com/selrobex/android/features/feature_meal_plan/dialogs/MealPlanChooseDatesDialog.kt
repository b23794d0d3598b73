/*
 * Lets the user pick meal plan dates on a month view that spans today to twelve months ahead, and
 * saves them through a MealPlanScheduleSaveTask. onCreateView must build the month view before
 * setupMonthSwitch and refreshSummary, since both read it. Day taps update the week count and
 * enable the save button. A successful save writes the sorted dates into the shared overview,
 * notifies overviewChangeListener, sends the broadcasts and dismisses. Every dismissal hands the
 * overview and the confirmed flag to resultListener, and a failed save shows an error dialog.
 */
package com.selrobex.android.features.feature_meal_plan.dialogs

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.adapter.MealPlanMonthAdapter
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.task.MealPlanScheduleSaveTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment
import com.selrobex.android.ui.customviews.MealPlannerMonthSwitchView
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import monthcalendar.CalendarDay
import java.util.Calendar
import java.util.Locale

/**
 * Dialog for choosing meal plan dates. As the save task's ProgressPresenter, it shows the
 * overlay while a save runs.
 */
class MealPlanChooseDatesDialog : DialogFragment(), WorkerTask.ProgressPresenter {

    /**
     * Called from onDatesSaved after a successful save, always with isManual set to true.
     */
    interface OverviewChangeListener {
        fun onOverviewChanged(overview: MealPlanOverview, isManual: Boolean)
    }

    private var context: Context? = null
    private var selectedDates: MutableList<MealPlanDuration>? = null
    private var duration: MealPlanDuration? = null
    private var monthSwitchView: MealPlannerMonthSwitchView? = null
    private var title: String? = null
    private var overview: MealPlanOverview? = null
    private var datesListener: MealPlanMonthAdapter.MealPlanDurationManager? = null
    private var overviewChangeListener: OverviewChangeListener? = null
    private var resultListener: MealPlannerFragment.OverviewListener? = null
    /**
     * Colors are loaded lazily by their getters: a cached value of zero or below makes the getter
     * read the color resource again.
     */
    private var accentColor = 0
    private var whiteColor = 0
    /**
     * Set only by confirmAndDismiss and passed to resultListener in onDismiss, so any other
     * dismissal, including the one after a save, reports false.
     */
    private var confirmed = false
    private var container: LinearLayout? = null
    private var titleView: TextView? = null
    private var countView: TextView? = null
    private var overlayView: View? = null
    private var confirmView: TextView? = null
    /**
     * Holds the callback of the most recent save started by startSaveTask.
     */
    private var saveTask: ScheduleSaveCallback? = null

    override fun showProgress() {
        setOverlayVisible(true)
    }

    override fun hideProgress() {
        setOverlayVisible(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Reads android white from the current context when the cached value is zero or below, then
     * returns the cached value.
     */
    fun getWhiteColor(): Int {
        if (whiteColor <= 0) {
            whiteColor = getContext()?.let { ContextCompat.getColor(it, android.R.color.white) } as Int
        }
        return whiteColor
    }

    /**
     * False when there is no activity, the activity is finishing, the fragment is being removed or
     * it is not added; the save callback checks it before touching any UI.
     */
    protected fun isFragmentActive(): Boolean {
        val activity = activity
        return !(activity == null || activity.isFinishing || isRemoving || !isAdded)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(LayoutIds.y1, container, false)
        overlayView = root.findViewById(ViewIds.nd)
        this.container = root.findViewById(ViewIds.s1)
        titleView = root.findViewById(ViewIds.yd)
        countView = root.findViewById(ViewIds.Hl)
        confirmView = root.findViewById(ViewIds.n5)
        root.findViewById<TextView>(ViewIds.Z1).setOnClickListener {
            confirmAndDismiss()
        }
        (confirmView as TextView).setOnClickListener {
            submitSchedule()
        }
        // A null selectedDates becomes an empty list and a null overview becomes a new
        // MealPlanOverview, so the view always gets non-null values for both.
        monthSwitchView = MealPlannerMonthSwitchView(
            requireContext(),
            null as AttributeSet?,
            selectedDates ?: mutableListOf(),
            overview?.getDurations(),
            overview ?: MealPlanOverview(),
            datesListener
        )
        // -2 is wrap_content for both width and height.
        val params = LinearLayout.LayoutParams(-2, -2)
        monthSwitchView?.setLayoutParams(params)
        // Portrait inserts the month view at child index 3; otherwise it goes first with height 0
        // and weight 1, so the weight sets its height.
        if (getContext()?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.container?.addView(monthSwitchView, 3)
        } else {
            params.weight = 1.0f
            params.height = 0
            this.container?.addView(monthSwitchView, 0)
        }
        setupMonthSwitch()
        dialog?.setCanceledOnTouchOutside(false)
        refreshSummary()
        return root
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setGravity(Gravity.CENTER_HORIZONTAL)
        val ctx = getContext()
        // A null context takes the else branch. In portrait the width is 328 converted by
        // UIUtils, with wrap-content height; otherwise both sizes come from dimension resources.
        if (ctx != null && ctx.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog?.window?.setLayout(UIUtils.getDimensionPixels(ctx, 328), -2)
        } else {
            dialog?.window?.let { window ->
                val width = resources.getDimensionPixelSize(Dimens.i0)
                val height = getContext()?.resources?.getDimension(Dimens.o0)?.toInt() as Int
                window.setLayout(width, height)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // No call is made when overview is null.
        overview?.let { resultListener?.onOverviewSelected(it, confirmed) }
    }

    /**
     * Same lazy caching as getWhiteColor, using the app's accent color resource.
     */
    private fun getAccentColor(): Int {
        if (accentColor <= 0) {
            accentColor = getContext()?.let { ContextCompat.getColor(it, ColorIds.P) } as Int
        }
        return accentColor
    }

    // Applies the saved dates to the overview, notifies listeners and closes the dialog.
    private fun onDatesSaved(mealPlan: MealPlan, chosenDates: List<MealPlanDuration>) {
        datesListener?.onSelectionChanged()
        // The chosen dates are stored first and then replaced by the overview's sorted copy, so
        // the overview ends up in sorted order.
        overview?.setDurations(chosenDates.toMutableList())
        overview?.let { it.setDurations(it.getSortedDurations().toMutableList()) }
        overviewChangeListener?.onOverviewChanged(overview as MealPlanOverview, true)
        // Uses the context field when it is set and otherwise the fragment's own context.
        BroadcastSupport.sendMealPlansChanged(context ?: requireContext(), false)
        BroadcastSupport.sendMealPlanRemindersChanged(context ?: requireContext())
        dismiss()
    }

    /**
     * Does nothing when there is no overview, when MealPlanCollections has no plan for it, or when
     * the month view is missing.
     */
    private fun submitSchedule() {
        val selected = monthSwitchView?.getDurations()
        val overviewValue = overview
        if (overviewValue != null) {
            val plan = MealPlanCollections.getInstance().findPlanByOverview(overviewValue)
            if (plan != null) {
                if (selected != null) {
                    startSaveTask(context, plan, selected)
                }
            }
        }
    }

    /**
     * confirmed is set before dismiss so that onDismiss passes true; the committed-selection
     * callback runs after the dismiss request.
     */
    private fun confirmAndDismiss() {
        confirmed = true
        dismiss()
        datesListener?.onSelectionCommitted()
    }

    /**
     * For example 0 shows the R7 text in the accent color, 1 shows C7, and 5 formats b8 with "5";
     * every nonzero count uses white.
     */
    private fun updateCountText(weekScheduledCount: Int) {
        val zero = weekScheduledCount == 0
        val one = weekScheduledCount == 1
        when {
            zero -> countView?.text = getString(StringIds.R7)
            one -> countView?.text = getString(StringIds.C7)
            else -> countView?.text = String.format(getString(StringIds.b8), weekScheduledCount.toString())
        }
        countView?.setTextColor(if (zero) getAccentColor() else getWhiteColor())
    }

    private fun startSaveTask(context: Context?, plan: MealPlan, chosenDates: List<MealPlanDuration>) {
        val callback = ScheduleSaveCallback(plan, chosenDates)
        // The dialog itself goes to the task as the ProgressPresenter, so the overlay follows
        // the task's start and end.
        saveTask = callback
        // A null context argument falls back to requireContext, which throws if the fragment is
        // detached.
        val appContext = context ?: requireContext()
        MealPlanScheduleSaveTask(
            callback,
            this,
            appContext,
            MealPlanCollections.getInstance(),
            plan,
            chosenDates
        ).execute()
    }

    private fun refreshSummary() {
        // The first count comes from the overview's saved durations, not from the month view, so
        // it shows what is already stored.
        updateCountText(overview?.getDurations()?.size ?: 0)
        titleView?.text = title
    }

    private fun setOverlayVisible(show: Boolean) {
        overlayView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The range runs from today to the same day twelve months later, and today is also passed as
     * the third day. Calendar months are zero-based and pass straight into CalendarDay, so a start
     * in month 2 of a year gives an end in month 2 of the next year.
     */
    private fun setupMonthSwitch() {
        val calendar = Utils.getTodayCalendar()
        val startYear = calendar.get(Calendar.YEAR)
        val startMonth = calendar.get(Calendar.MONTH)
        val startDay = calendar.get(Calendar.DAY_OF_MONTH)
        val calendarClone = Utils.getTodayCalendar()
        calendarClone.add(Calendar.MONTH, 12)
        val endYear = calendarClone.get(Calendar.YEAR)
        val endMonth = calendarClone.get(Calendar.MONTH)
        val endDay = calendarClone.get(Calendar.DAY_OF_MONTH)
        monthSwitchView?.setDateRange(
            CalendarDay(startYear, startMonth, startDay),
            CalendarDay(endYear, endMonth, endDay),
            CalendarDay(startYear, startMonth, startDay)
        )
        monthSwitchView?.setOnDayClickListener { _ ->
            val weekDays = monthSwitchView?.getDurations()
            if (weekDays != null) {
                updateCountText(weekDays.size)
            }
            confirmView?.isEnabled = true
            confirmView?.setTextColor(
                ContextCompat.getColor(requireContext(), ColorIds.j)
            )
        }
        // This calendar starts at the current time in the device time zone and moves to the
        // duration's end date when one exists, so the preselected day is that end date or else
        // today.
        val calendar2 = Calendar.getInstance(Locale.US)
        calendar2.timeZone = Utils.getDeviceTimeZone()
        duration?.let {
            it.getEndDate()?.let { end -> calendar2.time = end }
        }
        val day = CalendarDay(
            calendar2.get(Calendar.YEAR),
            calendar2.get(Calendar.MONTH),
            calendar2.get(Calendar.DAY_OF_MONTH)
        )
        // An invalid day leaves the month view without a preselected day.
        if (day.isValid) {
            monthSwitchView?.setSelectDay(day)
        }
    }

    /**
     * Receives the save task's result for one plan and the dates chosen for it.
     */
    private inner class ScheduleSaveCallback(
        private val mealPlan: MealPlan,
        private val chosenDates: List<MealPlanDuration>
    ) : WorkerTask.TaskCallbacks {

        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            // Any result that is not a RemoteOpResult counts as a failure.
            val remoteOpResult = task as? RemoteOpResult
            // Once the dialog is finishing or detached, the result is dropped with no UI change.
            if (!isFragmentActive()) {
                return
            }
            if (remoteOpResult != null && remoteOpResult.isSuccessful) {
                onDatesSaved(mealPlan, chosenDates)
            } else {
                val exception = remoteOpResult?.exceptionInfo
                // A forbidden response shows nothing here. Every other failure, including a null
                // result, shows the Unexpected error dialog under this fragment's tag.
                if (exception !is HttpForbiddenException) {
                    val activityContext = requireContext()
                    val parentManager = parentFragmentManager
                    ErrorDialogHelper.showTypedDialog(
                        activityContext,
                        parentManager,
                        tag,
                        ErrorDialogHelper.ErrorDialogType.Unexpected
                    )
                }
            }
        }

        override fun onPostExecute() {
        }
    }

    companion object {
        private const val LOG_TAG = "MealPlanChooseDatesDialog"

        /**
         * Exposes the private tag constant.
         */
        fun getLogTag(): String = LOG_TAG
    }
}
