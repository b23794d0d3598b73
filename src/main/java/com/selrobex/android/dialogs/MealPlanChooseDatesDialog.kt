/*
 * Hosts a dialog where the user marks weeks for a meal plan on a calendar view that spans today to
 * twelve months ahead, with the plan name and a scheduled-weeks count in the header. The caller
 * supplies the plan, the taken and selected durations, the duration manager, the context and the
 * listeners through setters before the view is created, because onCreateView builds the calendar
 * from them. Done looks the plan up in MealPlanState and runs SaveMealPlanDatesTask on the thread
 * pool. The task's MealPlanLoadListener then either applies the dates, notifies listeners and
 * broadcasts and dismisses, or shows an error dialog. Every dismissal passes the plan and a
 * cancelled flag to the dismiss listener.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.AsyncTask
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
import com.selrobex.android.R
import com.selrobex.android.domain.MealPlan2
import com.selrobex.android.domain.MealPlanDuration
import com.selrobex.android.domain.MealPlanState
import com.selrobex.android.feature.mealplan.MealPlanDurationManager
import com.selrobex.android.model.MealPlan
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.SaveMealPlanDatesTask
import com.selrobex.android.ui.MealPlanDatesView
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.MealPlannerFragment
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.util.ViewUtils
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Meal plan name, chose weeks dialog.
 */
class MealPlanChooseDatesDialog : DialogFragment(), AsyncCallbacks.RefreshCallback {
    /**
     * Applies the chosen dates once they have been saved.
     */
    private fun saveChosenDates(
        plan: MealPlan,
        chosenDates: List<MealPlanDuration>
    ) {
        // Runs only after a successful save. It finishes the duration manager first, then replaces
        // the plan's durations with a new mutable copy of the chosen list and calls
        // notifyDataChanged, all before the listener and broadcasts fire, so receivers see the new
        // dates. The list listener is asked to fetch; dismiss comes last and reaches onDismiss
        // with cancelled still false.
        val durationManager = durationManager
        durationManager?.finish()
        mealPlan?.durations = chosenDates.toMutableList()
        mealPlan?.notifyDataChanged()
        val mealPlansListChangedListener = mealPlansListChangedListener
        mealPlansListChangedListener?.onMealPlansChanged(mealPlan!!, true)
        // Falls back to the fragment's own context when no dialog context was set.
        val context = dialogContext ?: requireContext()
        Broadcasts.notifyMealPlanChanged(context, false)
        Broadcasts.notifyMealPlanDatesChanged(context)
        dismiss()
    }

    /**
     * Callback of the task that saves the chosen dates.
     */
    private inner class MealPlanLoadListener(
        private val mealPlan: MealPlan,
        private val chosenDates: List<MealPlanDuration>
    ) : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
        /**
         * Start and cancel events need no handling here; only the finished result matters.
         */
        override fun onLoadingStarted() {}
        override fun onLoadingCancelled() {}
        override fun onLoadFinished(result: AbstractFragment.FragmentResult?) {
            // A result that arrives after the activity finished or the fragment was removed is
            // dropped, so no dismiss or error dialog is attempted on a detached fragment.
            if (!isFragmentAlive) {
                return
            }
            if (result?.isSuccess!!) {
                saveChosenDates(mealPlan, chosenDates)
            } else {
                // On failure the dialog stays open and an unexpected-error dialog is shown under
                // this fragment's tag.
                DialogHelper.ErrorDialogShower.show(
                    context,
                    fragmentManager,
                    tag,
                    DialogHelper.DialogKind.Unexpected
                )
            }
        }

    }

    /**
     * Implemented by the caller to learn that a plan's dates were saved; this dialog always sends
     * doFetch as true.
     */
    interface MealPlansListChangedListener {
        /**
         * Notifies that the meal plan list changed.
         */
        fun onMealPlansChanged(mealPlan: MealPlan2, doFetch: Boolean)
    }

    private var bodyHolder: LinearLayout? = null
    private var loadingView: View? = null
    private var nameText: TextView? = null
    private var weeksCountText: TextView? = null
    private var doneButton: TextView? = null
    private var calendarView: MealPlanDatesView? = null
    private var loadListener: MealPlanLoadListener? = null
    private var viewCache: HashMap<Any?, Any?>? = null
    /**
     * Color holders that the whiteColorLocal and secondaryTextColorLocal getters fill from the
     * context while they hold zero or less.
     */
    private var secondaryTextColor = 0
    private var whiteColor = 0
    /**
     * Set only by onCancelClicked, so a dismissal after a successful save reports false.
     */
    private var cancelled = false

    /**
     * Set by the setters before the view is created; onCreateView passes takenDurations, the
     * plan's durations and durationManager into the calendar view.
     */
    private var mealPlan: MealPlan2? = null
    private var takenDurations: List<MealPlanDuration>? = null
    private var selectedDuration: MealPlanDuration? = null
    private var durationManager: MealPlanDurationManager? = null
    private var dialogContext: Context? = null
    private var planName: String? = null
    /**
     * Shows the count of the plan's stored durations, 0 for null or empty, plus the plan name.
     * Later day taps replace the count with the current selection size.
     */
    private fun refreshHeader() {
        val existingEvents: List<MealPlanDuration>? = mealPlan?.durations
        updateScheduledWeeks(
            if (existingEvents != null && existingEvents.isNotEmpty()) existingEvents.size else 0
        )
        if (nameText != null) {
            nameText!!.text = planName
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        if (loadingView == null) {
            return
        }
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The start fields are read as ints before twelve months are added, so they stay at today even
     * if both reads return the same object. For example, a day-15 today gives an end on day 15
     * twelve months later, and today is passed again as the third value.
     */
    private fun setupCalendar() {
        val helper = FormatHelper
        val calendar: Calendar = helper.todayCalendar
        val startYear = calendar[Calendar.YEAR]
        val startMonth = calendar[Calendar.MONTH]
        val startDay = calendar[Calendar.DATE]
        val todayCalendar: Calendar = helper.todayCalendar
        todayCalendar.add(Calendar.MONTH, 12)
        val endYear = todayCalendar[Calendar.YEAR]
        val endMonth = todayCalendar[Calendar.MONTH]
        val endDay = todayCalendar[Calendar.DAY_OF_MONTH]
        calendarView?.c(
            g.h.a.a.h.a(startYear, startMonth, startDay),
            g.h.a.a.h.a(endYear, endMonth, endDay),
            g.h.a.a.h.a(startYear, startMonth, startDay)
        )
        // Each day tap recounts the selected dates into the header, enables Done and tints it
        // green; nothing in this class disables Done again.
        calendarView?.setOnDayClickListener(object : com.test.tudou.library.monthswitchpager.view.a.b {
            override fun k(day: g.h.a.a.h.a?) {
                val existingEvents = if (calendarView != null) calendarView!!.getSelectedDates() else null
                if (existingEvents != null) {
                    updateScheduledWeeks(existingEvents.size)
                }
                this@MealPlanChooseDatesDialog.doneButton?.isEnabled = true
                this@MealPlanChooseDatesDialog.doneButton?.setTextColor(Color.parseColor("#00bc4c"))
            }
        })
        // When no duration was selected, the calendar keeps the current moment in the helper's
        // time zone, so the day to preselect is today.
        val helperCalendar = Calendar.getInstance(Locale.US)
        helperCalendar.timeZone = helper.timeZone
        val displayedDate = if (selectedDuration != null) selectedDuration!!.getDate() else null
        if (displayedDate != null) {
            helperCalendar.time = displayedDate
        }
        val year = helperCalendar[Calendar.YEAR]
        val month = helperCalendar[Calendar.MONTH]
        val day = helperCalendar[Calendar.DATE]
        val selectedDate = g.h.a.a.h.a(year, month, day)
        if (selectedDate.l()) {
            calendarView?.setSelectDay(selectedDate)
        }
    }

    /**
     * Picks one of three strings: 0 gives the none-scheduled text, 1 the singular text, and 3
     * fills the plural template with "3". The text is dimmed only for 0 and white otherwise.
     */
    private fun updateScheduledWeeks(weeks: Int) {
        val isOneWeek = weeks == 1
        if (weeks == 0) {
            if (weeksCountText != null) {
                weeksCountText!!.text = getString(R.string.meal_planning_none_scheduled)
            }
        } else if (isOneWeek) {
            if (weeksCountText != null) {
                weeksCountText!!.text = getString(R.string.meal_planning_1_week_scheduled)
            }
        } else {
            if (weeksCountText != null) {
                weeksCountText!!.text =
                    String.format(
                        getString(R.string.meal_planning_weeks_scheduled),
                        weeks.toString()
                    )
            }
        }
        if (weeksCountText != null) {
            weeksCountText!!.setTextColor(if (weeks == 0) secondaryTextColorLocal else whiteColorLocal)
        }
    }

    /**
     * Stores the listener in a field before starting the task, and passes the dialog itself as the
     * refresh callback that drives the loading view.
     */
    private fun startSaveTask(
        context: Context?,
        plan: MealPlan,
        chosenDates: List<MealPlanDuration>
    ) {
        loadListener = MealPlanLoadListener(
            plan,
            chosenDates
        )
        SaveMealPlanDatesTask(
            loadListener!!,
            this,
            context ?: requireContext(),
            MealPlanState.getInstance(),
            plan,
            chosenDates
        )
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun setDialogContext(context: Context?) {
        this.dialogContext = context
    }

    fun setDurationManager(mealPlanDurationManager: MealPlanDurationManager) {
        this.durationManager = mealPlanDurationManager
    }

    fun setPlanName(planName: String?) {
        this.planName = planName
    }

    fun setMealPlan(mealPlan: MealPlan2?) {
        this.mealPlan = mealPlan
    }

    fun setMealPlansListChangedListener(mealPlansListChangedListener: MealPlansListChangedListener) {
        this.mealPlansListChangedListener = mealPlansListChangedListener
    }

    fun setOnDateDialogDismissListener(onDateDialogDismissListener: MealPlannerFragment.EntrySelectionListener) {
        this.onDateDialogDismissListener = onDateDialogDismissListener
    }

    fun setTakenDurations(takenDurations: List<MealPlanDuration>) {
        this.takenDurations = takenDurations
    }

    fun setSelectedDuration(selectedDuration: MealPlanDuration?) {
        this.selectedDuration = selectedDuration
    }

    /**
     * The flag is set before dismiss so that onDismiss reports the cancel; the duration manager is
     * cancelled afterwards.
     */
    fun onCancelClicked() {
        cancelled = true
        dismiss()
        durationManager?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requestFeature has effect only before the dialog's content is set, which DialogFragment
        // does after onCreateView returns, so the call must stay here.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val rootView = inflater.inflate(
            R.layout.dialog_schedule_meal_plan_weeks,
            container,
            false
        )
        loadingView = rootView.findViewById(R.id.loading)
        bodyHolder = rootView.findViewById(R.id.body_holder)
        nameText = rootView.findViewById(R.id.meal_plan_name_tv)
        weeksCountText = rootView.findViewById(R.id.scheduled_weeks_count_tv)
        doneButton = rootView.findViewById(R.id.done_btn)
        val cancelButton = rootView.findViewById<TextView>(R.id.cancel_btn)
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCancelClicked()
            }
        })
        doneButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onDoneClicked()
            }
        })
        // Built in code from the injected data, so the setters must have run before the view is
        // created.
        calendarView = MealPlanDatesView(
            context, (null as AttributeSet?), takenDurations, mealPlan?.durations,
            mealPlan, durationManager
        )
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        calendarView?.layoutParams = params
        // A null dialog context gives a null orientation and takes the landscape branch. In
        // portrait the calendar goes in at child index 3, which needs at least three existing
        // children. Otherwise it goes first and takes the leftover height through weight 1 and
        // height 0.
        val orientation = dialogContext?.resources?.configuration?.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bodyHolder?.addView(calendarView, 3)
        } else {
            params.weight = 1.0f
            params.height = 0
            bodyHolder?.addView(calendarView, 0)
        }
        // The calendar is set up first and the header after it, so the first count shown comes
        // from the plan's stored durations.
        setupCalendar()
        dialog?.setCanceledOnTouchOutside(false)
        refreshHeader()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window once it exists. Portrait uses a 328 dp width with wrapped height, and
        // landscape reads both sizes from dimension resources. As in onCreateView, a missing
        // dialog context sends sizing to the landscape branch.
        dialog?.window?.setGravity(Gravity.CENTER_HORIZONTAL)
        val orientation = dialogContext?.resources?.configuration?.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog?.window?.setLayout(
                ViewUtils.dpToPx(
                    dialogContext ?: requireContext(),
                    328
                ),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            val window = dialog?.window
            if (window != null) {
                val dialogWidth =
                    resources.getDimensionPixelSize(R.dimen.horizontal_meal_planner_dates_dialog_width)
                var dialogHeight =
                    context?.resources?.getDimension(R.dimen.meal_plan_dialog_height)?.toInt()
                window.setLayout(dialogWidth, dialogHeight!!)
            }
        }
    }

    override fun showLoading() {
        setLoadingVisible(true)
    }

    override fun hideLoading() {
        setLoadingVisible(false)
    }

    /**
     * Clears the view cache.
     */
    fun clearCache() {
        if (viewCache != null) {
            viewCache?.clear()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the plan and whether Cancel was pressed; nothing is sent when either the plan or
        // the listener is missing.
        if (mealPlan != null && onDateDialogDismissListener != null) {
            onDateDialogDismissListener?.onEntrySelected(mealPlan!!, cancelled)
        }
    }

    val whiteColorLocal: Int
        get() {
            // Resolves white from the context whenever the stored value is not positive, then
            // returns the stored value.
            if (whiteColor <= 0) {
                whiteColor = context?.let { ContextCompat.getColor(it, android.R.color.white) }!!
            }
            return whiteColor
        }

    val secondaryTextColorLocal: Int
        get() {
            // Same pattern as whiteColorLocal, using the fifty-four-percent white text color for
            // the zero-weeks state.
            if (secondaryTextColor <= 0) {
                secondaryTextColor =
                    context?.let { ContextCompat.getColor(it, R.color.fifty_four_percent_alpha_white_text) }!!
            }
            return secondaryTextColor
        }

    protected val isFragmentAlive: Boolean
        /**
         * True only while the fragment is added and not being removed, and its activity exists and
         * is not finishing.
         */
        protected get() = !(activity == null || activity!!.isFinishing || isRemoving
                || !isAdded)

    fun onDoneClicked() {
        // Logs the selection size first. It saves only when the plan is found in MealPlanState and
        // a selection exists; otherwise the dialog stays open and nothing is saved.
        val selection = if (calendarView != null) calendarView!!.getSelectedDates() else null
        if (selection != null) {
            Analytics.getInstance(dialogContext)
                .trackEvent("meal_planning", "weeks_scheduled", selection.size.toString(), 1)
        }
        val currentMealPlan = mealPlan
        if (currentMealPlan != null) {
            val plan: MealPlan? =
                MealPlanState.getInstance().findMealPlan(currentMealPlan)
            if (plan != null && selection != null) {
                startSaveTask(dialogContext, plan, selection)
            }
        }
    }

    private var mealPlansListChangedListener: MealPlansListChangedListener? = null
    private var onDateDialogDismissListener: MealPlannerFragment.EntrySelectionListener? = null

    /**
     * dialogTag returns the fixed tag string.
     */
    companion object {
        private val TAG = "MealPlanChooseDatesDialog"

        val dialogTag: String
            get() = TAG
    }
}
