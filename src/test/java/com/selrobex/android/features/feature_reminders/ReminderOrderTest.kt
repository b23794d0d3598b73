/*
 * Checks the order produced by the chained reminder comparators and which ReminderVersion an app
 * version name selects.
 */
package com.selrobex.android.features.feature_reminders

import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import org.junit.Assert.assertEquals
import org.junit.Test

class ReminderOrderTest {

    private fun reminder(hours: Int, minutes: Int, type: ReminderType) =
        RemindersComposeFragmentViewModel.ReminderItemExpandable(
            ReminderItem(hours = hours, minutes = minutes, reminderType = type)
        )

    // The list is composed as RemindersComposeFragmentViewModel sorts it: hour, then minute, then type.
    @Test
    fun remindersSortByHourThenMinuteThenType() {
        val eveningDinner = reminder(19, 0, ReminderType.MealDinner)
        val morningWeight = reminder(8, 0, ReminderType.Weight)
        val morningBreakfastLater = reminder(8, 30, ReminderType.MealBreakfast)
        val morningBreakfast = reminder(8, 0, ReminderType.MealBreakfast)

        val sorted = mutableListOf(eveningDinner, morningBreakfastLater, morningBreakfast, morningWeight)
        // The comparators wrap one another through their constructors; the outer
        // ReminderTypeComparator is the one sortWith uses.
        sorted.sortWith(ReminderTypeComparator(ReminderSecondaryComparator(ReminderPrimaryComparator())))

        // Worked: from dinner, breakfast 8:30, breakfast 8:00, weigh-in 8:00, the hour puts dinner
        // last, the minute puts 8:30 after the 8:00 pair, and the type puts the weigh-in before
        // breakfast.
        assertEquals(listOf(morningWeight, morningBreakfast, morningBreakfastLater, eveningDinner), sorted)
    }

    // The default reminders follow the newest release that the app's version name passes, part by part.
    @Test
    fun defaultRemindersFollowTheAppVersion() {
        assertEquals(ReminderItem.ReminderVersion.Version1, ReminderItem.ReminderVersion.getVersionFor("9.2.0"))
        assertEquals(ReminderItem.ReminderVersion.Version2, ReminderItem.ReminderVersion.getVersionFor("12.0.1"))
    }
}
