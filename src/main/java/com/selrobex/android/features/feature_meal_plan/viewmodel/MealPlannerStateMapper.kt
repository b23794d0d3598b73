package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel.State
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel.ViewState
import com.selrobex.android.util.Utils
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import mealplan.MealPlanDayType

/**
 * Maps a [MealPlannerFragmentViewModel.State] into a [MealPlannerFragmentViewModel.ViewState].
 */
class MealPlannerStateMapper(
    private val dataStoreManager: CoreDataStore,
    private val context: Context
) {
    /**
     * Builds the calendar section for Monday only. It adds one entry item per meal type in state
     * order, so an empty mealTypes list gives an empty meals list but still a header and footer.
     */
    private suspend fun getCalendarCustomItems(state: State): ViewState.CalendarItems {
        val day = Calendar.MONDAY

        val dayInfo = ViewState.CalendarItems.CalendarDayInfo(
            typeId = 2
        )

        val meals = mutableListOf<ViewState.CalendarItems.MealEntryItem>()
        // Read once and shared by every item below. The safe cast yields null instead of throwing
        // if the store returns something that is not a JournalColumn.
        val journalColumn = dataStoreManager.getJournalColumn(context) as? JournalColumn
        state.mealTypes.forEach { mealType ->
            meals.add(
                ViewState.CalendarItems.MealEntryItem(
                    mealType = mealType,
                    meals = state.mealPlan,
                    day = Utils.getWeekDay(day),
                    entryOptions = state.entryOptions,
                    journalColumn = journalColumn
                )
            )
        }

        val dayHeader = ViewState.CalendarItems.DayHeaderItem(
            meals = state.mealPlan,
            day = Utils.getWeekDay(day),
            journalColumn = journalColumn
        )

        val footer = ViewState.CalendarItems.FooterItem(
            meals = state.mealPlan,
            journalColumn = journalColumn,
            mealPlanId = state.mealPlanId
        )

        // The action item goes here only in detail layout. buildWeekHeader uses the opposite
        // condition, so exactly one of the two sections carries it.
        val action = if (state.isDetailLayout) {
            ViewState.ActionItem(
                meals = state.mealPlan,
                shouldShowAddIncompleteDay = state.shouldShowAddIncompleteDay,
                monthInfo = state.monthInfo
            )
        } else null

        return ViewState.CalendarItems(
            dayInfo = dayInfo,
            meals = meals,
            dayHeader = dayHeader,
            footer = footer,
            action = action
        )
    }

    private fun buildWeekHeader(state: State): ViewState.WeekHeader {
        val weekDays = mutableListOf<ViewState.WeekHeader.WeekDayItem>()

        // Days are appended in display order starting with Monday. List position is the only
        // ordering the header gets.
        weekDays.add(
            ViewState.WeekHeader.WeekDayItem(
                meals = state.mealPlan, mealTypes = state.mealTypes,
                day = Utils.getWeekDay(Calendar.MONDAY), isEnabled = true
            )
        )
        weekDays.add(
            ViewState.WeekHeader.WeekDayItem(
                meals = state.mealPlan, mealTypes = state.mealTypes,
                day = Utils.getWeekDay(Calendar.TUESDAY), isEnabled = true
            )
        )
        weekDays.add(
            ViewState.WeekHeader.WeekDayItem(
                meals = state.mealPlan, mealTypes = state.mealTypes,
                day = Utils.getWeekDay(Calendar.WEDNESDAY), isEnabled = true
            )
        )
        weekDays.add(
            ViewState.WeekHeader.WeekDayItem(
                meals = state.mealPlan, mealTypes = state.mealTypes,
                day = Utils.getWeekDay(Calendar.THURSDAY), isEnabled = true
            )
        )
        weekDays.add(
            ViewState.WeekHeader.WeekDayItem(
                meals = state.mealPlan, mealTypes = state.mealTypes,
                day = Utils.getWeekDay(Calendar.FRIDAY), isEnabled = true
            )
        )
        weekDays.add(
            ViewState.WeekHeader.WeekDayItem(
                meals = state.mealPlan, mealTypes = state.mealTypes,
                day = Utils.getWeekDay(Calendar.SATURDAY), isEnabled = true
            )
        )

        // The seventh item, after Saturday, is built from 8 rather than from a Calendar constant.
        weekDays.add(
            ViewState.WeekHeader.WeekDayItem(
                meals = state.mealPlan, mealTypes = state.mealTypes,
                day = Utils.getWeekDay(8), isEnabled = true
            )
        )

        val action = if (state.isDetailLayout) {
            null
        } else {
            ViewState.ActionItem(
                meals = state.mealPlan,
                shouldShowAddIncompleteDay = state.shouldShowAddIncompleteDay,
                monthInfo = state.monthInfo
            )
        }

        return ViewState.WeekHeader(
            headerItems = weekDays,
            action = action,
        )
    }

    fun toViewState(state: State): ViewState {
        // Blocks the calling thread until the data store read in getCalendarCustomItems completes.
        val calendarCustomItems = runBlocking {getCalendarCustomItems(state)}
        val weekHeader = buildWeekHeader(state)

        // A null mealPlan makes the comparison false, so it falls to TYPE_DETAIL_TEMPLATE_POST.
        // Only an explicit false from allDaysPopulated selects TYPE_DETAIL_PRE.
        val layoutType = if (state.mealPlan?.allDaysPopulated() == false) {
            MealPlanDayType.TYPE_DETAIL_PRE
        } else {
            MealPlanDayType.TYPE_DETAIL_TEMPLATE_POST
        }

        // The view state takes currentMonthInfo, while the action items above are built from
        // monthInfo.
        return ViewState(
            calendarItems = calendarCustomItems,
            weekDays = weekHeader,
            isDetailLayout = state.isDetailLayout,
            mealTypes = state.mealTypes,
            layoutType = layoutType,
            model = state.mealPlan,
            monthInfo = state.currentMonthInfo,
            monthSuggestion = state.monthSuggestion
        )
    }
}
