/*
 * Refreshes the shared widget state and then redraws the home-screen widgets. updateWidget reloads
 * today's WidgetData when the stored copy is missing, from another date or a refresh is forced,
 * falling back to the local store when the fetch fails or returns unusable data. It then picks the
 * journal day to draw, possibly asking the server and caching the result in
 * WidgetDataRepository.cacheLock. It adds Monday-to-Sunday calorie totals, maps everything to a
 * view state and finally signals the four calorie flows and calls updateAll on each widget type.
 */
package com.selrobex.android.ui.widget

import android.content.Context
import androidx.glance.appwidget.updateAll
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_services_impl.WidgetDataRepository
import kotlinx.coroutines.flow.update
import java.util.Calendar

object UpdateWidget {
    private val viewStateMapper = WidgetViewStateMapper()

    /**
     * True when nothing is stored, the stored date is not today, or the caller forces it.
     */
    private fun needsRefresh(data: WidgetData?, forceRefresh: Boolean): Boolean {
        return data == null || data.getDateInt() != GeneralUtilsHolder.generalUtils.getTodayDateInt() || forceRefresh
    }

    /**
     * The server is asked only when the local day is a placeholder while the widget data still
     * reports calories; zero and Double.MIN_VALUE (the smallest positive double) both count as no
     * calories.
     */
    private fun hasCalorieData(day: RecipeJournalDay?, data: WidgetData): Boolean {
        return day != null && day.placeholder &&
            data.getFoodKcal() != 0.0 && data.getFoodKcal() != Double.MIN_VALUE
    }

    private suspend fun fetchDayFromServer(context: Context, day: RecipeJournalDay?, data: WidgetData): RecipeJournalDay {
        val userId = WidgetComponentProvider().getUtilityHelper(context).getUserId(context)
        // A user id that is not numeric is sent as 0.
        return RecipeJournalDay.populate(context, userId.toIntOrNull() ?: 0, day?.guid, data.getDateInt())
    }

    suspend fun updateWidget(forceRefresh: Boolean, context: Context) {
        var widgetData = WidgetDataRepository.getData()
        if (needsRefresh(widgetData, forceRefresh)) {
            try {
                val newData = WidgetData.get(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
                // Only data with hasRdiForDb replaces the stored copy; otherwise widgetData keeps
                // its earlier value, which may be stale or null.
                if (newData.hasRdiForDb) {
                    WidgetDataRepository.setData(newData)
                    widgetData = newData
                } else {
                    // No usable data returned, fall back to local DB
                    val lightWeightData = CommonVariables.loadWidgetDataFromStore(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
                    if (lightWeightData.hasRdiForDb) {
                        WidgetDataRepository.setData(lightWeightData)
                        widgetData = lightWeightData
                    }
                }
            } catch (networkEx: Exception) {
                // Fetch failed, fall back to local DB
                val lightWeightData = CommonVariables.loadWidgetDataFromStore(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
                if (lightWeightData.hasRdiForDb) {
                    WidgetDataRepository.setData(lightWeightData)
                    widgetData = lightWeightData
                }
            }
        }


        // Still null when nothing was stored and neither source gave usable data; the view state
        // is then left as is, but the widgets are still redrawn below.
        if (widgetData != null) {
            var current = RecipeJournalDay.getDayWithoutEntries(context, widgetData.getDateInt())
            if (hasCalorieData(current, widgetData)) {
                try {
                    // A day already cached for this date is reused, so the server is asked until
                    // a real day is cached for that date.
                    val lazyDay = WidgetDataRepository.cacheLock[widgetData.getDateInt()]
                    if (lazyDay == null) {
                        val serverDay = fetchDayFromServer(context, current, widgetData)
                        // A placeholder returned by the server is dropped, so the local day stays
                        // in use.
                        if (!serverDay.placeholder) {
                            current = serverDay
                        }
                    } else {
                        current = lazyDay
                    }
                } catch (e: Exception) {
                    // Keep the local day if the server fetch fails.
                }
            }
            if (current != null) {
                // The ring shows the total of the day it draws, as the week's graph does: the
                // server's lags behind the entries still being sent.
                if (!current.placeholder) widgetData.setFoodKcal(current.getTotalEnergy())
                // Stores a real chosen day so later updates for the same date take the cached path.
                if (!current.placeholder) WidgetDataRepository.cacheLock[current.dateInt] =  current
                // The week totals are read fresh on every update and are not cached.
                val weekDays = getRecipeJournalWeekCalories(context)
                WidgetDataRepository.setSettings(
                    viewStateMapper.toViewState(widgetData, current, weekDays, context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
                )
            }
        }
        updateWidgets(context)
    }

    private suspend fun getRecipeJournalWeekCalories(context: Context): List<Int> {
        val daysList = mutableListOf<Int>()
        var cal: Calendar = Calendar.getInstance()
        cal.firstDayOfWeek = Calendar.MONDAY
        // Moves back to this week's Monday: (DAY_OF_WEEK + 5) % 7 gives days since Monday, e.g.
        // Monday 2 → 0, Wednesday 4 → 2, Sunday 1 → 6.
        cal.add(Calendar.DAY_OF_YEAR, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7))

        val list = arrayListOf<Int>()
        for (i in 0 until 7) {
            list.add(GeneralUtilsHolder.generalUtils.toDateInt(cal))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }

        list.forEach { day->
            val nullableCalorie = RecipeJournalDay.getDayWithoutEntries(context, day)
            // Placeholder days take the repository's per-date calories; a missing day or a null
            // result counts as 0, so the list always holds seven entries.
            daysList.add(
                if (nullableCalorie?.placeholder == true){
                    WidgetDataRepository.getCaloriesForDateInt(context, day)
                } else {
                    nullableCalorie?.getTotalEnergy()?.toInt()
                } ?: 0
            )
        }

        return daysList
    }

    private suspend fun updateWidgets(context: Context) {
        // Each flow gets the current time, so observers see a new value on every call even when
        // the data did not change.
        WidgetDataRepository.calorieFlow1.update { System.currentTimeMillis() }
        WidgetDataRepository.calorieFlow2.update { System.currentTimeMillis() }
        WidgetDataRepository.calorieFlow3.update { System.currentTimeMillis() }
        WidgetDataRepository.calorieFlow4.update { System.currentTimeMillis() }

        // Runs after the flows are bumped so the redrawn widgets read the new settings.
        LinearGraphWidget().updateAll(context)
        EnergyDetailsWidget().updateAll(context)
        ShortcutsWidget().updateAll(context)
        SmallWidget().updateAll(context)
    }
}
