/*
 * Builds the meal planner's view state from its model state in two layouts: a calendar grid with a
 * title row, one row per enabled meal type, a subtotal row and a total row, and a details list
 * with one row per weekday from Monday to Sunday. toViewState drives both builders and picks the
 * save button's text color. The calendar rows share a nutrient column read from the data store, so
 * the calendar build suspends and toViewState blocks on it. The nutrition row goes to the calendar
 * in tablet mode and to the details list otherwise, so exactly one of them carries it.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel.State
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel.ViewState
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import com.selrobex.android.R

/**
 * Maps a [MealPlannerFragmentViewModel.State] into a [MealPlannerFragmentViewModel.ViewState].
 */
class MealPlannerStateMapper(
    private val dataStoreManager: SuspendDataStore,
    private val context: Context
) {
    /**
     * Every row starts its week on Monday; the data store is read once, and its result, or null
     * when it is not a JournalColumn, is passed to each meal, subtotal and total row.
     */
    private suspend fun getCalendarCustomItems(state: State): ViewState.CalendarCustomItems {
        val day = Calendar.MONDAY

        val dayInfo = ViewState.CalendarCustomItems.CalendarTitleRowItem(
            startDayOfWeek = getWeekDay(day)
        )

        val meals = mutableListOf<ViewState.CalendarCustomItems.CalendarMealRowItem>()
        val journalColumn = dataStoreManager.getMealPlannerHeroNutrient(context) as? JournalColumn
        // One meal row per enabled meal type, in the order of state.enabledMealType; an empty list
        // gives a calendar with no meal rows.
        state.enabledMealType.forEach { mealType ->
            meals.add(
                ViewState.CalendarCustomItems.CalendarMealRowItem(
                    mealType = mealType,
                    mealPlan = state.mealPlan,
                    startDayOfWeek = getWeekDay(day),
                    rowHeight = state.calendarMealRowHeight,
                    journalColumn = journalColumn
                )
            )
        }

        val dayHeader = ViewState.CalendarCustomItems.CalendarSubTotalRowItem(
            mealPlan = state.mealPlan,
            startDayOfWeek = getWeekDay(day),
            journalColumn = journalColumn
        )

        val footer = ViewState.CalendarCustomItems.CalendarTotalRowItem(
            mealPlan = state.mealPlan,
            journalColumn = journalColumn,
            rdiValue = state.rdiValue
        )

        // Only tablet mode puts the nutrition row in the calendar; buildWeekHeader does the
        // opposite.
        val action = if (state.isTabletMode) {
            ViewState.NutritionRowItem(
                mealPlan = state.mealPlan,
                isShowHideTextVisible = state.isShowHideTextVisible,
                emptyNutritionBodyHeight = state.emptyNutritionBodyHeight
            )
        } else null

        return ViewState.CalendarCustomItems(
            calendarTitleRowItem = dayInfo,
            calendarMealRowItems = meals,
            calendarSubTotalRowItem = dayHeader,
            calendarTotalRowItem = footer,
            nutritionRowItem = action
        )
    }

    /**
     * Wraps a day number into the Calendar range 1 to 7: values 1 to 7 come back unchanged, for
     * example MONDAY (2) gives (1 % 7) + 1 = 2, while 8 gives (7 % 7) + 1 = 1, which is
     * Calendar.SUNDAY.
     */
    private fun getWeekDay(day: Int): Int = (day - 1) % 7 + 1

    private fun buildWeekHeader(state: State): ViewState.DetailsCustomItems {
        val weekDays = mutableListOf<ViewState.DetailsCustomItems.DetailMealRowItem>()

        weekDays.add(
            ViewState.DetailsCustomItems.DetailMealRowItem(
                mealPlan = state.mealPlan, enabledMealType = state.enabledMealType,
                dayOfWeek = getWeekDay(Calendar.MONDAY), isDividerLineVisible = true
            )
        )
        weekDays.add(
            ViewState.DetailsCustomItems.DetailMealRowItem(
                mealPlan = state.mealPlan, enabledMealType = state.enabledMealType,
                dayOfWeek = getWeekDay(Calendar.TUESDAY), isDividerLineVisible = true
            )
        )
        weekDays.add(
            ViewState.DetailsCustomItems.DetailMealRowItem(
                mealPlan = state.mealPlan, enabledMealType = state.enabledMealType,
                dayOfWeek = getWeekDay(Calendar.WEDNESDAY), isDividerLineVisible = true
            )
        )
        weekDays.add(
            ViewState.DetailsCustomItems.DetailMealRowItem(
                mealPlan = state.mealPlan, enabledMealType = state.enabledMealType,
                dayOfWeek = getWeekDay(Calendar.THURSDAY), isDividerLineVisible = true
            )
        )
        weekDays.add(
            ViewState.DetailsCustomItems.DetailMealRowItem(
                mealPlan = state.mealPlan, enabledMealType = state.enabledMealType,
                dayOfWeek = getWeekDay(Calendar.FRIDAY), isDividerLineVisible = true
            )
        )
        weekDays.add(
            ViewState.DetailsCustomItems.DetailMealRowItem(
                mealPlan = state.mealPlan, enabledMealType = state.enabledMealType,
                dayOfWeek = getWeekDay(Calendar.SATURDAY), isDividerLineVisible = true
            )
        )

        // Sunday is passed as 8 so getWeekDay wraps it to Calendar.SUNDAY (1) while the list keeps
        // its Monday-first order.
        weekDays.add(
            ViewState.DetailsCustomItems.DetailMealRowItem(
                mealPlan = state.mealPlan, enabledMealType = state.enabledMealType,
                dayOfWeek = getWeekDay(8), isDividerLineVisible = true
            )
        )

        // Outside tablet mode the nutrition row belongs to the details list instead of the
        // calendar.
        val action = if (state.isTabletMode) {
            null
        } else {
            ViewState.NutritionRowItem(
                mealPlan = state.mealPlan,
                isShowHideTextVisible = state.isShowHideTextVisible,
                emptyNutritionBodyHeight = state.emptyNutritionBodyHeight
            )
        }

        return ViewState.DetailsCustomItems(
            detailMealRowItems = weekDays,
            nutritionRowItem = action,
        )
    }

    fun toViewState(state: State): ViewState {
        // runBlocking holds the calling thread until the data store read in getCalendarCustomItems
        // finishes, since this function is not itself suspending.
        val calendarCustomItems = runBlocking {getCalendarCustomItems(state)}
        val weekHeader = buildWeekHeader(state)

        // A plan with at least one entry can be saved, so its save button shows enabled.
        val saveTextColor = if (state.mealPlan?.anyDayHasEntries() == true) {
            R.color.enabledActionTextColor
        } else {
            R.color.disabledActionText
        }

        // The view state carries both layouts regardless of mode, along with the state's meal
        // plan, meal type and day passed through unchanged.
        return ViewState(
            calendarCustomItems = calendarCustomItems,
            detailsCustomItems = weekHeader,
            isTabletMode = state.isTabletMode,
            enabledMealType = state.enabledMealType,
            saveFlatButtonTextColor = saveTextColor,
            mealPlan = state.mealPlan,
            mealType = state.mealType,
            dayOfWeek = state.dayOfWeek
        )
    }
}
