package com.selrobex.android.cores.core_goal_profile

import com.selrobex.date_picker.BirthDateValue
import java.util.Calendar
import java.util.TimeZone

object ProfileAge {
  /**
   * Age on the given calendar date; [month] is zero-based like [Calendar.MONTH].
   */
  fun ageOnDate(birthDate: BirthDateValue, year: Int, month: Int, day: Int): Int {
    var age = year - birthDate.year
    // The age drops by one until the birthday is reached in that year. For example, someone born
    // 2000-05-10 (month 4) is 23 on 2024 month 4 day 9 and 24 on day 10.
    if (month < birthDate.month || (month == birthDate.month && day < birthDate.day)) {
      age -= 1
    }
    return age
  }

  /**
   * Age on [dayNumber], counted in days since the Unix epoch in GMT.
   */
  fun ageOnDateInt(birthDate: BirthDateValue, dayNumber: Int): Int {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
    // The Long literal makes the multiplication run in Long, so large day numbers cannot overflow
    // Int. Day 1 is 86,400,000 ms, which is 2 January 1970 GMT.
    calendar.timeInMillis = dayNumber * 86400000L
    return ageOnDate(
      birthDate,
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH),
    )
  }

  /**
   * Returns the age on [now] for [rawBirthDate], or [initialAge] when the date can't be parsed
   * or doesn't match [initialAge] on [dateNow].
   */
  fun ageOnRawDate(
    rawBirthDate: String,
    initialAge: Int,
    dateNow: Int,
    now: Int,
  ): Int {
    // A stored date that disagrees with initialAge on dateNow is dropped, so initialAge wins.
    val birthDate = checkAgeOn(parseBirthDate(rawBirthDate), initialAge, dateNow)
    return birthDate?.let { ageOnDateInt(it, now) } ?: initialAge
  }

  fun birthDateFromAge(age: Int, dayNumber: Int): BirthDateValue? {
    // The date is 1 January of (current year − age), which gives exactly that age for the whole
    // year.
    if (age <= 0) return null
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
    calendar.timeInMillis = dayNumber * 86400000L
    val currentYear = calendar.get(Calendar.YEAR)
    return BirthDateValue(
      currentYear - age,
      Calendar.JANUARY,
      1,
    )
  }

  fun parseBirthDate(raw: String): BirthDateValue? {
    val parts = raw.split("-")
    if (parts.size != 3) return null
    // One non-numeric part makes the whole function return null.
    val values = parts.map { it.toIntOrNull() ?: return null }
    val year = values[0]
    // The month becomes zero-based, so "2000-05-10" gives month 4.
    val month = values[1] - 1
    val day = values[2]
    if (year < 1900 || month !in Calendar.JANUARY..Calendar.DECEMBER || day !in 1..31) return null
    return BirthDateValue(year, month, day)
  }

  /**
   * Returns [birthDate] unless it gives an age other than [knownAge] on [dateNow].
   */
  fun checkAgeOn(
    birthDate: BirthDateValue?,
    knownAge: Int,
    dateNow: Int,
    ageOn: (BirthDateValue, Int) -> Int = this::ageOnDateInt,
  ): BirthDateValue? {
    val value = birthDate ?: return null
    // When knownAge or dateNow is zero or negative, the date is returned unchecked.
    if (knownAge > 0 && dateNow > 0) {
      val agePersistedOnRawBirthDate = ageOn(value, dateNow)
      if (agePersistedOnRawBirthDate != knownAge) return null
    }
    return value
  }
}
