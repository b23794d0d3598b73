/*
 * Lets the user copy a list of food diary entries onto days picked in a month calendar, under one
 * chosen meal type. The host passes the offered meal types, the entries and the starting meal type
 * as arguments, and only the meal type is put back from saved state. Once loading finishes, the
 * calendar, label and click listeners are set up, and the save button is enabled only when the
 * calendar adapter holds days. Saving logs the copy, writes a fresh copy of every entry for every
 * day on the IO dispatcher, and then ends the host activity with the entry and day counts as its
 * result.
 */
package com.selrobex.android.features.feature_copy_foods.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import calendar.CalendarDay
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.features.feature_copy_foods.ui.customviews.CopyFoodMonthSwitchView
import com.selrobex.android.features.feature_copy_foods.ui.view_model.CopyFoodsFragmentViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import databinding.CopyFoodsBinding
import factories.StoreFactory
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.copyfoods.navigation.CopyFoodsScreens
import com.selrobex.android.R
import sh.avo.Avo.LogMethod

class CopyFoodsFragment : AbstractFragment(CopyFoodsScreens.copyFoodsNavigator) {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code that runs after the view is gone
     * finds null and does nothing.
     */
    private var binding: CopyFoodsBinding? = null

    /**
     * Filled at save time so that finishWithResult reports how many days were written, not
     * whatever the calendar holds later.
     */
    private var savedDays: List<CalendarDay> = emptyList()

    /**
     * Casts the base view model, which throws if getViewModelClass and the real view model type
     * ever disagree.
     */
    val copyFoodsViewModel: CopyFoodsFragmentViewModel
        get() = viewModel as CopyFoodsFragmentViewModel

    /**
     * Nothing is fetched here, because the entries arrive through the arguments read in
     * onViewCreated.
     */
    override fun startDataLoad() {
    }

    /**
     * The calendar view must be added first, because getSelectedDays reads the container's first
     * child and would return an empty list before that, leaving save disabled.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()

        setupCalendarView()
        setupTexts()
        setupListeners()
        updateSaveButtonState()
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, and the root is attached by returning it as the fragment
        // view.
        binding = CopyFoodsBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the argument, so onViewCreated reads the meal type with one key
        // whichever source it comes from.
        outState.putInt(ARG_FOODS_MEAL_TYPE_LOCAL_ID, copyFoodsViewModel.mealType.mOrdinal)
    }

    override fun getScreenTitle() = getString(R.string.copy_foods_title)

    override fun getViewModelClass(): Class<*> = CopyFoodsFragmentViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val marginLeft = resources.getDimensionPixelSize(R.dimen.copy_foods_root_margin)
        binding?.root?.let { applyRootOffset(it, marginLeft) }

        // Load meal types and food entries from Fragment Arguments
        arguments?.getIntArray(ARG_FOODS_MEAL_TYPE_LOCAL_ID_LIST)?.let { localIds ->
            copyFoodsViewModel.foods.clear()
            // The lists are cleared first so that a recreated view replaces the earlier values
            // rather than adding to them.
            localIds.forEach { localId ->
                copyFoodsViewModel.foods.add(MealType.fromOrdinal(localId))
            }
        }
        arguments?.getParcelableArrayList<RecipeJournalEntry>(ARG_PARCELABLE_FOOD_ENTRY_LIST)
            ?.let { entries ->
                copyFoodsViewModel.foodItems.clear()
                // These same entry objects are changed in place and saved again for each day when
                // saving.
                copyFoodsViewModel.foodItems.addAll(entries)
            }

        // Fragment Argument mode
        if (savedInstanceState == null) {
            // Only on first creation. A missing key makes Bundle.getInt return 0, so the meal type
            // becomes the one with ordinal 0.
            arguments?.let {
                val localId = it.getInt(ARG_FOODS_MEAL_TYPE_LOCAL_ID)
                copyFoodsViewModel.mealType = MealType.fromOrdinal(localId)
            }
            // Skips the saved-state branch, which would otherwise overwrite the meal type just
            // taken from the arguments.
            return
        }

        // Fragment save state mode
        copyFoodsViewModel.mealType = MealType.fromOrdinal(
            savedInstanceState.getInt(
                ARG_FOODS_MEAL_TYPE_LOCAL_ID,
                MealType.Breakfast.mOrdinal
            )
        )
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    override fun getIconType() = BaseActivity.IconType.Back

    private fun showMealTypeDialog(view: View) {
        MealTypeChooseDialog().apply {
            setSelectedMealType(copyFoodsViewModel.mealType)
            setAvailableMealTypes(copyFoodsViewModel.foods)
            setMealTypeChangedListener(object : MealTypeChooseDialog.MealTypeChangedListener {
                override fun onMealTypeChanged(mealType: IMealType?) {
                    // A null choice leaves the current meal type unchanged, and setupTexts then
                    // refreshes the label.
                    copyFoodsViewModel.mealType = mealType ?: return
                    setupTexts()
                }
            })
            // Qualified because inside apply, this refers to the dialog and not to the fragment.
            show(this@CopyFoodsFragment.parentFragmentManager, "CopyFoodMealTypeDialog")
        }
    }

    private fun onSaveClicked(view: View) {
        // The order matters: tracking runs, then the save, which fills savedDays, and
        // finishWithResult must come after it to report the right day count.
        launch {
            StoreFactory().getPreferencesStore(requireContext()).saveData().trackFoodLog(
                LogMethod.COPY_FOOD,
                MealType.fromOrdinal(copyFoodsViewModel.mealType.mOrdinal).toAvoString(requireContext())
            )
            StoreFactory().getSessionHelper(requireContext()).trackFoodLog(
                "copy_food",
                MealType.fromOrdinal(copyFoodsViewModel.mealType.mOrdinal)
            )

            performSaveToLocalDb()
            finishWithResult()
        }
    }

    private fun setupTexts() {
        launch {
            // The view can be destroyed before this coroutine runs, and then the label update is
            // skipped.
            val binding = binding ?: return@launch
            binding.mealTypeText.text = copyFoodsViewModel.mealType.toString(requireContext())
        }
    }

    private fun setupListeners() {
        binding?.mealTypeButton?.setOnClickListener { showMealTypeDialog(it) }
        binding?.saveButton?.setOnClickListener { onSaveClicked(it) }
    }

    private fun updateSaveButtonState() {
        binding?.saveButton?.isEnabled = getSelectedDays().isNotEmpty()
    }

    // Selectable range: one week back up to four weeks ahead of today
    private fun setupMonthSwitchRange(fsMonthDaySwitchView: BaseMonthSwitchView) {
        fsMonthDaySwitchView.apply {
            // Calendar.add rolls over the month and year, so seven days back from the 3rd lands in
            // the previous month.
            val calStart = Utils.getTodayCalendar().apply { add(Calendar.DAY_OF_MONTH, -7) }
            // Calendar.MONTH is zero-based, so the month is passed to CalendarDay zero-based as
            // well.
            val minDate = CalendarDay(
                calStart.get(Calendar.YEAR),
                calStart.get(Calendar.MONTH),
                calStart.get(Calendar.DAY_OF_MONTH)
            )
            val calEnd = Utils.getTodayCalendar().apply { add(Calendar.DAY_OF_MONTH, 28) }
            val maxDate = CalendarDay(
                calEnd.get(Calendar.YEAR),
                calEnd.get(Calendar.MONTH),
                calEnd.get(Calendar.DAY_OF_MONTH)
            )
            setDateRange(minDate, maxDate, getTodayDate())
        }
    }

    private fun setupCalendarView() {
        val monthSwitchView = CopyFoodMonthSwitchView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // It becomes the container's only child, which getSelectedDays expects at index 0.
        binding?.monthSwitchContainer?.addView(monthSwitchView)
        setupMonthSwitchRange(monthSwitchView)
        monthSwitchView.setOnDayClickListener { date -> onDayClicked(date) }
        // Today is selected at the start, inside the range of today minus 7 days to today plus 28
        // days.
        monthSwitchView.setSelectDay(getTodayDate())
    }

    /**
     * Any tap on a day only re-checks whether save should be enabled.
     */
    private fun onDayClicked(v: monthcalendar.CalendarDay) {
        updateSaveButtonState()
    }

    private fun getSelectedDays(): List<CalendarDay> {
        val monthSwitchView = binding?.monthSwitchContainer?.let { container ->
            container.getChildAt(0) as? CopyFoodMonthSwitchView
        } ?: return emptyList()
        // Turns the adapter's items into calendar.CalendarDay values, and returns an empty list if
        // there is no adapter.
        return monthSwitchView.concreteAdapter?.getItems()?.map { CalendarDay(it.year, it.month, it.day) } ?: emptyList()
    }

    private fun getTodayDate(): CalendarDay {
        val calendar = Utils.getTodayCalendar()
        return CalendarDay(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    private suspend fun performSaveToLocalDb() {
        // Taken on the calling thread before switching to the IO dispatcher, and reused afterwards
        // for the result.
        savedDays = getSelectedDays()
        // The database writes and broadcasts run off the main thread. With 3 entries and 2 days,
        // this makes 6 saves and 2 broadcasts.
        withContext(Dispatchers.IO) {
            trackCopyFoodEvent()
            dsManager.setExpandedMealType(requireContext(), copyFoodsViewModel.mealType)
            savedDays.forEach { selectedDate ->
                val targetDate = Utils.toDateInt(selectedDate.calendar)
                copyFoodsViewModel.foodItems.forEach { foodItem ->
                    foodItem.id = DEFAULT_ENTRY_LONG_ID
                    foodItem.entryId = DEFAULT_ENTRY_LONG_ID
                    foodItem.setMealType(copyFoodsViewModel.mealType)
                    foodItem.setDateInt(targetDate)
                    // Saved as a new pending entry (its id was reset above), which the next upload sends.
                    RecipeJournalEntry.saveToDb(requireContext(), foodItem)
                }
                // Sent once per day, after all of that day's entries are saved.
                BroadcastSupport.notifyDiaryChanged(
                    context = requireContext(),
                    dateId = targetDate,
                    mealType = copyFoodsViewModel.mealType,
                    true
                )
            }
            // Set once, after every day has been written.
            dsManager.setSyncRequired(requireContext(), true)
        }
    }

    private suspend fun trackCopyFoodEvent() {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "diary_copy_food_add",
            pageTitle = "copy_food",
            action = "save",
            pageElements = "diary",
            extraParams = arrayOf(
                Pair("entity_type", copyFoodsViewModel.mealType.toAnalyticsString())
            )
        )
    }

    private fun finishWithResult() {
        val activity = requireActivity()
        // For example, 3 entries copied onto 2 days return the extras 3 and 2 with RESULT_OK. The
        // host activity is then finished.
        activity.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(RESULT_COPY_FOOD_TOTAL_FOODS, copyFoodsViewModel.foodItems.size)
                .putExtra(RESULT_COPY_FOOD_TOTAL_DAYS, savedDays.size)
        )
        activity.finish()
    }

    companion object {
        /**
         * Written into both id and entryId before each save.
         */
        const val DEFAULT_ENTRY_LONG_ID = 0L

        const val ARG_FOODS_MEAL_TYPE_LOCAL_ID_LIST = "foods_meal_type_local_id_list"
        const val ARG_PARCELABLE_FOOD_ENTRY_LIST = "parcelable_food_entry_list"
        /**
         * Used both as an argument key and as the saved-state key.
         */
        const val ARG_FOODS_MEAL_TYPE_LOCAL_ID = "foods_meal_type_local_id"

        const val RESULT_COPY_FOOD_TOTAL_FOODS = "copy_food_total_foods"
        const val RESULT_COPY_FOOD_TOTAL_DAYS = "copy_food_total_days"
    }

}
