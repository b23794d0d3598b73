package com.selrobex.android.cores.core_common_utils.utils

import android.os.Build
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Locale and date checks for the marketing messages: which app locale is in use, whether the
 * platform has notification channels, and the messages' expiry dates.
 */
class DateFormatterFactory private constructor() {
    private fun isLocale(language: String, country: String): Boolean {
        val locale = Locale.getDefault()
        return locale.language == language && locale.country == country
    }

    fun isNotificationChannelSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isEnUsLocale() = isLocale("en", "US")
    fun isEnGbLocale() = isLocale("en", "GB")
    fun isEnAuLocale() = isLocale("en", "AU")
    fun isEnCaLocale() = isLocale("en", "CA")
    fun isEnNzLocale() = isLocale("en", "NZ")
    fun isEnIeLocale() = isLocale("en", "IE")
    fun isEnZaLocale() = isLocale("en", "ZA")
    fun isEnInLocale() = isLocale("en", "IN")
    fun isEsEsLocale() = isLocale("es", "ES")
    fun isEsMxLocale() = isLocale("es", "MX")
    fun isDeDeLocale() = isLocale("de", "DE")
    fun isFrFrLocale() = isLocale("fr", "FR")
    fun isItItLocale() = isLocale("it", "IT")
    fun isPtBrLocale() = isLocale("pt", "BR")

    /** Reads a date with or without a time of day; null when the text is neither. */
    fun parseDate(text: String): Date? {
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(pattern, Locale.US).parse(text)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }

    companion object {
        private val instance = DateFormatterFactory()

        @JvmStatic
        fun getInstance(): DateFormatterFactory = instance
    }
}
