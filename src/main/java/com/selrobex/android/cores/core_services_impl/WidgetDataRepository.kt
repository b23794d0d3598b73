package com.selrobex.android.cores.core_services_impl

import android.content.Context
import app.factories.WidgetUpdater2
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CalendarData
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.WidgetData
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Date
import java.util.HashMap

/**
 * Singleton repository for widget data.
 * Caches the weekly calories once they have been loaded.
 */
object WidgetDataRepository {

    private var instanceData: WidgetData? = null

    private var settings: WidgetUpdater2.WidgetViewState? = null

    private var caloriesCache: Map<Int, Int>? = null

    private var caloriesCacheDateInt = 0

    val calorieFlow1: MutableStateFlow<Long> = MutableStateFlow(0L)

    val calorieFlow2: MutableStateFlow<Long> = MutableStateFlow(0L)

    val calorieFlow3: MutableStateFlow<Long> = MutableStateFlow(0L)

    val calorieFlow4: MutableStateFlow<Long> = MutableStateFlow(0L)

    fun getData(): WidgetData? = instanceData

    fun setData(data: WidgetData?) {
        instanceData = data
    }

    fun getSettings(): WidgetUpdater2.WidgetViewState? = settings

    fun setSettings(settings: WidgetUpdater2.WidgetViewState?) {
        this.settings = settings
    }

    val cacheLock: HashMap<Int, RecipeJournalDay> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createCache() }

    private suspend fun getWeeklyCalories(context: Context): Map<Int, Int>? {
        // A loaded week stays cached for the rest of its day, until the sign-out clears it. Only
        // a failed load leaves it as it was, so the next call tries again.
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        if (today == caloriesCacheDateInt) caloriesCache?.let { return it }
        try {
            // Loads the week containing today's date int. The resulting map is keyed the same way
            // getCaloriesForDateInt looks days up.
            val weekly = CalendarData.get(context, today)
            caloriesCache = weekly.days.mapValues {
                // Each day's food kcal is rounded to a whole number, then narrowed to Int.
                GeneralUtilsHolder.generalUtils.roundTo(it.value.foodKcal, 0).toInt()
            }
            caloriesCacheDateInt = today
        } catch (_: Exception) {
            // Silently fail - caloriesCache keeps the last week loaded, or null
        }
        return caloriesCache
    }

    /** Drops the cached week, so that the next member's week is loaded. */
    fun clearWeeklyCalories() {
        caloriesCache = null
    }

    private fun createCache() = hashMapOf<Int, RecipeJournalDay>()

    /**
     * Returns null when the load failed or when dateInt is not a day of the cached week.
     */
    suspend fun getCaloriesForDateInt(context: Context, dateInt: Int): Int? =
        getWeeklyCalories(context)?.get(dateInt)
}
