package com.selrobex.android.cores.core_goal_profile

import com.selrobex.date_picker.BirthDateValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProfileAgeTest {

    // 2024-05-10 GMT as days since the epoch
    private val may10th2024 = 19853

    @Test
    fun ageCountsTheBirthdayOnlyOnceReached() {
        val born = BirthDateValue(2000, 4, 10)
        assertEquals(23, ProfileAge.ageOnDate(born, 2024, 4, 9))
        assertEquals(24, ProfileAge.ageOnDate(born, 2024, 4, 10))
        assertEquals(24, ProfileAge.ageOnDateInt(born, may10th2024))
    }

    @Test
    fun rawBirthDateIsParsedCheckedOrReplacedByTheKnownAge() {
        val born = ProfileAge.parseBirthDate("2000-05-10")!!
        assertEquals(listOf(2000, 4, 10), listOf(born.year, born.month, born.day))
        assertNull(ProfileAge.parseBirthDate("2000-13-10"))
        assertNull(ProfileAge.parseBirthDate("2000-x-10"))
        // the stored date agrees with the known age on the day it was stored: the age moves on
        assertEquals(24, ProfileAge.ageOnRawDate("2000-05-10", 23, may10th2024 - 1, may10th2024))
        // it disagrees, or can't be read: the known age stands
        assertEquals(30, ProfileAge.ageOnRawDate("2000-05-10", 30, may10th2024 - 1, may10th2024))
        assertEquals(30, ProfileAge.ageOnRawDate("unknown", 30, may10th2024 - 1, may10th2024))
        val fromAge = ProfileAge.birthDateFromAge(24, may10th2024)!!
        assertEquals(listOf(2000, 0, 1), listOf(fromAge.year, fromAge.month, fromAge.day))
        assertNull(ProfileAge.birthDateFromAge(0, may10th2024))
    }
}
