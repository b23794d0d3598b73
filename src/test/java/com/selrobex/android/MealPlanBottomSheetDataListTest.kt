/*
 * Checks that the start week numbers saved per meal plan survive being written by
 * MealPlanBottomSheetDataListSerializer and read back by FirstMealPlanDayDialogDataMapTypeAdapter.
 * After the round trip, storeEntry is asked about pairs of plan and week.
 */
package com.selrobex.android

import android.content.Context
import com.google.gson.GsonBuilder
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

class MealPlanBottomSheetDataListTest {

    /**
     * Only the plan's local id and the week's status matter here; persist does nothing.
     */
    private fun plan(id: Long) = object : EntityPersistable {
        override fun getLocalId() = id
        override fun persist(context: Context) {}
    }

    private fun week(number: Int) = object : EntityDates {
        override fun getStatus() = number
        override fun getStartDate(): Date? = null
        override fun getEndDate(): Date? = null
    }

    @Test
    fun startWeeksPerMealPlanSurviveTheStoredJson() {
        val list = MealPlanBottomSheetDataList()
        list.saveEntries(7L, listOf(1, 2))
        // A second save for plan 7 appends week 3 to that plan's list rather than replacing it,
        // giving 1, 2, 3.
        list.saveEntries(7L, listOf(3))
        list.saveEntries(9L, listOf(5))

        // The same adapters the data store registers to write and read the map.
        val json = GsonBuilder()
            .registerTypeAdapter(MealPlanBottomSheetDataList::class.java, MealPlanBottomSheetDataListSerializer())
            .create()
            .toJson(list)
        assertEquals("""[{"mealPlanId":7,"startWeekNumbers":[1,2,3]},{"mealPlanId":9,"startWeekNumbers":[5]}]""", json)

        val read = GsonBuilder()
            .registerTypeAdapter(MealPlanBottomSheetDataList::class.java, FirstMealPlanDayDialogDataMapTypeAdapter())
            .create()
            .fromJson(json, MealPlanBottomSheetDataList::class.java)
        // storeEntry returns true only for a week number already saved under that plan: 3 is under
        // plan 7, 5 is not, and plan 8 has no weeks.
        assertTrue(read.storeEntry(plan(7L), week(3)))
        assertFalse(read.storeEntry(plan(7L), week(5)))
        assertFalse(read.storeEntry(plan(8L), week(1)))
    }
}
