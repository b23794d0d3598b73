/*
 * Shows two predicted goal dates, a normal and an extreme one, each on a calendar card with a
 * daily calorie figure, and lets the user pick one before leaving onboarding. The nested enum
 * carries the pick and runs the highlight effects: select animates a goal line, background
 * transitions and text colour fades forward, and deSelect resets the line and plays them in
 * reverse. onCreate copies PredictedGoalDateData from the arguments into the view model.
 * setupViews then sets which date views are visible, binds the text, wires listeners and
 * highlights the current pick. The view model's choice is the shared state that every step reads.
 * Visibility must be set before any highlight, because select and deSelect only recolour date
 * views that are visible.
 */
package com.selrobex.android.ui.fragments

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.customviews.PredictedGoalLineView
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.PredictedGoalDateFragmentViewModel
import com.google.gson.GsonBuilder
import databinding.PredictedGoalDateBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as ColorResources
import services.AccountServiceBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A full-screen page with no action bar; setupActionBar is left empty for that reason.
 */
class PredictedGoalDateFragment: AbstractFragment(FragmentInfo.predictedGoalDate) {

    companion object {
        private const val WEIGHT_GOAL = "Weight_Goal"
        /**
         * Milliseconds; the same value times the colour animators, the TransitionDrawable
         * cross-fades and the goal line animation, so all parts of a highlight finish together.
         */
        private const val ANIMATION_DURATION = 500

        // Analytics values reported for the normal and the extreme choice
        private const val NORMAL_VALUE = "0"
        private const val EXTREME_VALUE = "100"
    }

    /**
     * select and deSelect act only on the views passed in and never read which constant they are
     * called on, so the fragment decides which card is affected; the constant itself only supplies
     * analyticsLabel for tracking.
     */
    enum class PredictedGoalDateChoice {
        Normal {
            override val analyticsLabel: String
                get() = "[Option1]"
        },
        Extreme {
            override val analyticsLabel: String
                get() = "[Option2]"
        };

        private fun selectMonthTextAnimation(view: TextView) {
            playTextAnimation(view, ColorResources.unselectedMonthText, ColorResources.selectedMonthText)
        }

        private fun deSelectMonthTextAnimation(view: TextView) {
            playTextAnimation(view, ColorResources.selectedMonthText, ColorResources.unselectedMonthText)
        }

        private fun selectDateTextAnimation(view: TextView) {
            playTextAnimation(view, ColorResources.unselectedValueText, ColorResources.selectedValueText)
        }

        private fun deSelectDateTextAnimation(view: TextView) {
            playTextAnimation(view, ColorResources.selectedValueText, ColorResources.unselectedValueText)
        }

        private fun selectCaloriesTextAnimation(view: TextView) {
            playTextAnimation(view, ColorResources.unselectedValueText, ColorResources.selectedValueText)
        }

        private fun deSelectCaloriesTextAnimation(view: TextView) {
            playTextAnimation(view, ColorResources.selectedValueText, ColorResources.unselectedValueText)
        }

        /**
         * Resolves both colour resources against the view's own context and interpolates between
         * them as ARGB values, writing each frame's colour into the text; every call builds and
         * starts a new animator.
         */
        private fun playTextAnimation(view: TextView, startColorId: Int, endColorId: Int) {
            val context = view.context
            val colorAnim = ValueAnimator.ofArgb(
                ContextCompat.getColor(context, startColorId),
                ContextCompat.getColor(context, endColorId)
            )
            colorAnim.addUpdateListener { animation -> view.setTextColor(animation.animatedValue as Int) }
            colorAnim.duration = ANIMATION_DURATION.toLong()
            colorAnim.start()
        }

        fun select(
            selectGoalLine: PredictedGoalLineView,
            selectCalendarImage: ImageView,
            caloriesHolder: View,
            caloriesText: TextView,
            caloriesMeasurementText: TextView,
            monthTextView: TextView,
            dateTextView: TextView,
            yearDateTextView: TextView,
            yearYearTextView: TextView
        ) {
            // The background casts require both card backgrounds to be TransitionDrawables in the
            // layout; any other drawable throws ClassCastException here.
            selectGoalLine.animateLine(ANIMATION_DURATION)
            (selectCalendarImage.background as TransitionDrawable).startTransition(ANIMATION_DURATION)
            (caloriesHolder.background as TransitionDrawable).startTransition(ANIMATION_DURATION)

            selectCaloriesTextAnimation(caloriesText)
            selectCaloriesTextAnimation(caloriesMeasurementText)
            selectMonthTextAnimation(monthTextView)
            // Only the date views that updateCalendarVisibility left visible are recoloured, so
            // that method has to run before any select call.
            if (dateTextView.visibility == View.VISIBLE)
                selectDateTextAnimation(dateTextView)
            if (yearDateTextView.visibility == View.VISIBLE)
                selectDateTextAnimation(yearDateTextView)
            if (yearYearTextView.visibility == View.VISIBLE)
                selectDateTextAnimation(yearYearTextView)
        }

        fun deSelect(
            deSelectGoalLine: PredictedGoalLineView,
            deSelectCalendarImage: ImageView,
            caloriesHolder: View,
            caloriesText: TextView,
            caloriesMeasurementText: TextView,
            monthTextView: TextView,
            dateTextView: TextView,
            yearDateTextView: TextView,
            yearYearTextView: TextView
        ) {
            // The mirror of select: the line is reset at once instead of animated, and
            // reverseTransition fades each background back toward its first layer.
            deSelectGoalLine.resetLine()
            (deSelectCalendarImage.background as TransitionDrawable).reverseTransition(ANIMATION_DURATION)
            (caloriesHolder.background as TransitionDrawable).reverseTransition(ANIMATION_DURATION)

            deSelectCaloriesTextAnimation(caloriesText)
            deSelectCaloriesTextAnimation(caloriesMeasurementText)
            deSelectMonthTextAnimation(monthTextView)
            if (dateTextView.visibility == View.VISIBLE)
                deSelectDateTextAnimation(dateTextView)
            if (yearDateTextView.visibility == View.VISIBLE)
                deSelectDateTextAnimation(yearDateTextView)
            if (yearYearTextView.visibility == View.VISIBLE)
                deSelectDateTextAnimation(yearYearTextView)
        }

        abstract val analyticsLabel: String
    }

    override fun isFullScreen() = true

    override fun hidesActionBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null state bundle means the fragment is being recreated, so the screen view is
        // logged only on first creation.
        if (null == savedInstanceState) {
            logAnalyticsScreen(requireContext(), IAnalyticsUtils.OnboardingEvents.predictedGoalDateScreen)
        }

        // The as? cast gives null when the argument is missing or has another type; bindData, the
        // calendar visibility checks and the start button's analytics then skip their work.
        viewModel.goalDateData = arguments?.getParcelable<Parcelable>("others_predicted_goal_date_data") as? PredictedGoalDateData
    }

    private var _binding: PredictedGoalDateBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PredictedGoalDateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupActionBar() {}

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references once the view is gone, while the fragment itself may live on.
        _binding = null
    }

    private var _isDataChanged = false

    override fun isDataChanged() = _isDataChanged

    /**
     * Order matters: visibility is set before binding and before the highlight animation, which
     * checks visibility.
     */
    override fun setupViews() {
        super.setupViews()

        updateCalendarVisibility()
        bindData()
        setViewsListeners()
        startSelectionAnimation()
    }

    /**
     * Starts from the normal card's views and swaps in the extreme card's views when that is the
     * current choice, so only the chosen card is highlighted on entry.
     */
    private fun startSelectionAnimation() {
        var goalLine = binding.predictedGoalDotNormal
        var calendarImage = binding.predictedGoalNormalCalendar
        var caloriesHolder = binding.predictedGoalNormalCaloriesHolder
        var caloriesText = binding.predictedGoalNormalCaloriesValue
        var caloriesMeasurementText = binding.predictedGoalNormalCaloriesText
        var monthTextView = binding.predictedGoalNormalCalendarMonth
        var dateTextView = binding.predictedGoalNormalCalendarDate
        var yearDateTextView = binding.predictedGoalNormalCalendarYearDate
        var yearYearTextView = binding.predictedGoalNormalCalendarYearYear
        if (PredictedGoalDateChoice.Extreme == viewModel.choice) {
            goalLine = binding.predictedGoalDotExtreme
            calendarImage = binding.predictedGoalExtremeCalendar
            caloriesHolder = binding.predictedGoalExtremeCaloriesHolder
            caloriesText = binding.predictedGoalExtremeCaloriesValue
            caloriesMeasurementText = binding.predictedGoalExtremeCaloriesText
            monthTextView = binding.predictedGoalExtremeCalendarMonth
            dateTextView = binding.predictedGoalExtremeCalendarDate
            yearDateTextView = binding.predictedGoalExtremeCalendarYearDate
            yearYearTextView = binding.predictedGoalExtremeCalendarYearYear
        }
        // post queues the highlight on the view's message queue, so it runs after setupViews
        // returns and the view is attached rather than in the middle of setup.
        goalLine.post { viewModel.choice.select(goalLine, calendarImage, caloriesHolder, caloriesText, caloriesMeasurementText, monthTextView, dateTextView, yearDateTextView, yearYearTextView) }

    }

    private fun bindData() {
        viewModel.goalDateData?.let { goalDateData ->
            val context = requireContext()
            // A single Calendar is reused for every date on the page; the current-date fields are
            // read before bindNormalCalendar and bindExtremeCalendar move it to the goal dates.
            val calendar = Calendar.getInstance(Utils.getTimeZone())
            calendar.clear()
            calendar.setTime(Utils.toDate(goalDateData.startDate))
            // MMMM gives the full month name in the default locale; the formatter gets the same
            // time zone as the calendar, so the month agrees with the day-of-month read from it.
            val monthFormatter = SimpleDateFormat("MMMM", Locale.getDefault())
            monthFormatter.timeZone = Utils.getTimeZone()

            // The amount text is set inside a launched coroutine, so it may appear after the
            // fields set directly below.
            launch { binding.predictedGoalCurrentWeightValue.setText(goalDateData.currentWeight.getAmountString(context)) }
            binding.predictedGoalCurrentWeightUnit.setText(goalDateData.currentWeight.getUnits(context))
            binding.predictedGoalCurrentMonth.setText(monthFormatter.format(calendar.getTime()))
            binding.predictedGoalCurrentDate.setText(calendar.get(Calendar.DAY_OF_MONTH).toString())

            bindNormalCalendar(goalDateData, calendar, monthFormatter)
            bindExtremeCalendar(goalDateData, calendar, monthFormatter)

            binding.predictedGoalNormalCaloriesValue.setText(goalDateData.normalCalories.toString())
            binding.predictedGoalExtremeCaloriesValue.setText(goalDateData.extremeCalories.toString())

            launch { binding.predictedGoalTargetWeightValue.setText(goalDateData.goalWeight.getAmountString(context)) }
            binding.predictedGoalTargetWeightUnit.setText(goalDateData.goalWeight.getUnits(context))
            // These bindings are nullable, meaning the view exists only in some layout variants;
            // the safe calls skip them where it is absent.
            binding.predictedGoalWeightGoalText?.setText(goalDateData.weightGoalType.getDisplayString(context))
            binding.predictedGoalImage?.setImageDrawable(ContextCompat.getDrawable(context, goalDateData.illustrationType.predictedGoalDateImageResource))
            binding.predictedGoalRateText?.setText(goalDateData.goalRate.newToString(context))
        }
    }

    /**
     * Moves the shared calendar to the normal goal date. The same day string goes into both date
     * views because only one of them is visible; for a goal on 3 March of a later year the card
     * shows March, 3 and that year.
     */
    private fun bindNormalCalendar(goalDateData: PredictedGoalDateData, calendar: Calendar, monthFormatter: SimpleDateFormat) {
        calendar.setTime(Utils.toDate(goalDateData.normalGoalDate))
        val day = calendar.get(Calendar.DAY_OF_MONTH).toString()
        binding.predictedGoalNormalCalendarMonth.setText(monthFormatter.format(calendar.getTime()))
        binding.predictedGoalNormalCalendarDate.setText(day)
        binding.predictedGoalNormalCalendarYearDate.setText(day)
        binding.predictedGoalNormalCalendarYearYear.setText(calendar.get(Calendar.YEAR).toString())
    }

    /**
     * Same as bindNormalCalendar, using the extreme goal date and the extreme card's views.
     */
    private fun bindExtremeCalendar(goalDateData: PredictedGoalDateData, calendar: Calendar, monthFormatter: SimpleDateFormat) {
        calendar.setTime(Utils.toDate(goalDateData.extremeGoalDate))
        val day = calendar.get(Calendar.DAY_OF_MONTH).toString()
        binding.predictedGoalExtremeCalendarMonth.setText(monthFormatter.format(calendar.getTime()))
        binding.predictedGoalExtremeCalendarDate.setText(day)
        binding.predictedGoalExtremeCalendarYearDate.setText(day)
        binding.predictedGoalExtremeCalendarYearYear.setText(calendar.get(Calendar.YEAR).toString())
    }

    // The date-with-year views replace the plain date view when the goal date falls in another year
    private fun updateCalendarVisibility() {
        // Each line calls hasNormalYear again; with no goal data it is false, so the plain date
        // view shows and the year views hide.
        binding.predictedGoalNormalCalendarDate.visibility = if (hasNormalYear()) View.GONE else View.VISIBLE
        binding.predictedGoalNormalCalendarYearDate.visibility = if (hasNormalYear()) View.VISIBLE else View.GONE
        binding.predictedGoalNormalCalendarYearYear.visibility = if (hasNormalYear()) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarDate.visibility = if (hasExtremeYear()) View.GONE else View.VISIBLE
        binding.predictedGoalExtremeCalendarYearDate.visibility = if (hasExtremeYear()) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarYearYear.visibility = if (hasExtremeYear()) View.VISIBLE else View.GONE
    }


    /**
     * Casts the view model supplied by the base class to this screen's type; every read of choice
     * and goalDateData goes through it.
     */
    val viewModel: PredictedGoalDateFragmentViewModel get() = getAbstractViewModel() as PredictedGoalDateFragmentViewModel

    private fun hasNormalYear(): Boolean {
        val goalDateData = viewModel.goalDateData
        // Missing data counts as "same year".
        return goalDateData?.isNormalDateInAnotherYear ?: false
    }

    private fun hasExtremeYear(): Boolean {
        val goalDateData = viewModel.goalDateData
        return goalDateData?.isExtremeDateInAnotherYear ?: false
    }

    private fun setViewsListeners() {
        // Tracking runs only when goal data exists, but goToFoodJournal runs on every tap.
        binding.predictedGoalStartButton.setOnClickListener { _ ->
            viewModel.goalDateData?.let { data ->
                trackEvent(requireContext(), "Onboarding", "GoalDate", viewModel.choice.analyticsLabel)
                // The label joins both calorie figures with a comma, so normalCalories 1800 and
                // extremeCalories 1400 give "1800,1400".
                trackEvent(requireContext(), "Onboarding", "GetStarted", data.normalCalories.toString() + "," + data.extremeCalories.toString())

                if (viewModel.choice == PredictedGoalDateChoice.Extreme) {
                    // Started in a separate coroutine from the one goToFoodJournal launches, so
                    // nothing here orders the two.
                    launch { extremeChoiceAction(this@PredictedGoalDateFragment) }
                }
            }

            goToFoodJournal()
        }

        binding.predictedGoalPremiumButton.setOnClickListener { _ ->
            trackEvent(requireContext(), "premium_intercept", "Onboarding", "PredictedGoalDate")
            launch { premiumInterceptAction(this@PredictedGoalDateFragment) }
        }

        // Tapping either calendar card switches the choice; tapping the card that is already
        // chosen does nothing.
        binding.predictedGoalNormalCalendar.setOnClickListener { _ ->
            chooseNormal()
        }

        binding.predictedGoalExtremeCalendar.setOnClickListener { _ ->
            chooseExtreme()
        }
    }

    private fun goToFoodJournal() {
        // Everything runs in one coroutine, so saving the choice completes before the analytics
        // event and before the next activity is started.
        launch {
            saveUserChosenChoice()

            if (viewModel.choice == PredictedGoalDateChoice.Normal)
                logAnalyticsEvent(requireContext(), IAnalyticsUtils.OnboardingEvents.predictedGoalDateChosen, arrayOf(arrayOf(IAnalyticsUtils.OnboardingEvents.Params.option, NORMAL_VALUE)))
            else
                logAnalyticsEvent(requireContext(), IAnalyticsUtils.OnboardingEvents.predictedGoalDateChosen, arrayOf(arrayOf(IAnalyticsUtils.OnboardingEvents.Params.option, EXTREME_VALUE)))

            // The Me tab is stored before the intent is sent.
            getAccountService().setSelectedBottomNavTab(requireContext(), BottomNavTab.Me)
            startActivityFromIntent(newBottomNavIntent())
        }
    }

    /**
     * The intent has no action or component set here; it carries only the boolean extra.
     */
    private fun newBottomNavIntent() = Intent().putExtra("others_start_new_bottom_nav_activity", true)

    private suspend fun saveUserChosenChoice() {
        val context = requireContext()
        // Without goal data nothing is persisted, not even the chosen flag.
        val goalDateData = viewModel.goalDateData ?: return
        val accountService = AccountServiceBuilder().build(context ?: requireContext())
        // Normal picks normalCalories, and any other choice picks extremeCalories, which becomes
        // the daily calorie goal.
        val goalWeight = (if (PredictedGoalDateChoice.Normal == viewModel.choice) goalDateData.normalCalories else goalDateData.extremeCalories)
        accountService.setDailyCalorieGoal(context, goalWeight)
        accountService.setPredictedGoalDateChosen(context, true)
        // The data's own serializer is registered so the stored JSON uses its format rather than
        // Gson's default field mapping.
        val gson = GsonBuilder()
                .registerTypeAdapter(PredictedGoalDateData::class.java, PredictedGoalDateData.PredictedGoalDataDataSerializer())
                .create()
        val valueToPersist = gson.toJson(goalDateData)
        accountService.setPredictedGoalDateJson(context, valueToPersist)
    }

    private fun chooseNormal() {
        val choice = PredictedGoalDateChoice.Normal
        // Returning early when the choice has not changed keeps repeated taps from replaying or
        // reversing the animations.
        if (choice == viewModel.choice) return
        choice.select(
            binding.predictedGoalDotNormal,
            binding.predictedGoalNormalCalendar,
            binding.predictedGoalNormalCaloriesHolder,
            binding.predictedGoalNormalCaloriesValue,
            binding.predictedGoalNormalCaloriesText,
            binding.predictedGoalNormalCalendarMonth,
            binding.predictedGoalNormalCalendarDate,
            binding.predictedGoalNormalCalendarYearDate,
            binding.predictedGoalNormalCalendarYearYear
        )
        PredictedGoalDateChoice.Extreme.deSelect(
            binding.predictedGoalDotExtreme,
            binding.predictedGoalExtremeCalendar,
            binding.predictedGoalExtremeCaloriesHolder,
            binding.predictedGoalExtremeCaloriesValue,
            binding.predictedGoalExtremeCaloriesText,
            binding.predictedGoalExtremeCalendarMonth,
            binding.predictedGoalExtremeCalendarDate,
            binding.predictedGoalExtremeCalendarYearDate,
            binding.predictedGoalExtremeCalendarYearYear
        )

        // The choice is stored only after both animations start, so it always matches the card
        // shown as selected.
        viewModel.choice = choice
    }

    private fun chooseExtreme() {
        val choice = PredictedGoalDateChoice.Extreme
        if (choice == viewModel.choice) return
        // The deselect-then-select order is the reverse of chooseNormal; the two animations run
        // independently, so the order has no visible effect.
        PredictedGoalDateChoice.Normal.deSelect(
            binding.predictedGoalDotNormal,
            binding.predictedGoalNormalCalendar,
            binding.predictedGoalNormalCaloriesHolder,
            binding.predictedGoalNormalCaloriesValue,
            binding.predictedGoalNormalCaloriesText,
            binding.predictedGoalNormalCalendarMonth,
            binding.predictedGoalNormalCalendarDate,
            binding.predictedGoalNormalCalendarYearDate,
            binding.predictedGoalNormalCalendarYearYear
        )
        choice.select(
            binding.predictedGoalDotExtreme,
            binding.predictedGoalExtremeCalendar,
            binding.predictedGoalExtremeCaloriesHolder,
            binding.predictedGoalExtremeCaloriesValue,
            binding.predictedGoalExtremeCaloriesText,
            binding.predictedGoalExtremeCalendarMonth,
            binding.predictedGoalExtremeCalendarDate,
            binding.predictedGoalExtremeCalendarYearDate,
            binding.predictedGoalExtremeCalendarYearYear
        )

        viewModel.choice = choice
    }

    override fun getViewModelClass() = PredictedGoalDateFragmentViewModel::class.java

}
