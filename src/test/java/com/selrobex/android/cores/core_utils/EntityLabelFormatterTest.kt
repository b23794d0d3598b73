/*
 * Checks EntityLabelFormatter's three labels. A MealPlanDisplayInfo with an end time gives its
 * position, end time and start time as text, while one without an end time, or a null plan, reads
 * "user created".
 */
package com.selrobex.android.cores.core_utils

import com.selrobex.android.cores.core_entity.model.MealPlanDisplayInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class EntityLabelFormatterTest {

    @Test
    fun scheduledPlanGivesItsValuesOthersReadUserCreated() {
        val f = EntityLabelFormatter.instance
        val scheduled = MealPlanDisplayInfo(position = 3, startTime = 100L, endTime = 200L)
        assertEquals("3", f.formatPrimaryLabel(scheduled))
        // The secondary label is the end time, 200, and the tertiary label is the start time, 100.
        assertEquals("200", f.formatSecondaryLabel(scheduled))
        assertEquals("100", f.formatTertiaryLabel(scheduled))

        // no end time means unscheduled, and a missing plan reads the same
        val unscheduled = MealPlanDisplayInfo(position = 3, startTime = 100L)
        assertEquals("user created", f.formatPrimaryLabel(unscheduled))
        assertEquals("user created", f.formatSecondaryLabel(null))
        assertEquals("user created", f.formatTertiaryLabel(unscheduled))
    }
}
