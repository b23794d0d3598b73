/*
 * Derives language, country and weekday details from the default Locale and compares app string
 * resources with expected values.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.domain.DefaultLanguage
import com.selrobex.android.R.string as StringResources
import java.text.DateFormatSymbols
import java.util.Locale

object LocaleHelper {

    /**
     * Portuguese with any other country, e.g. BR, falls through to plain pt; the legacy code in is
     * returned as id; every other language passes through unchanged.
     */
    val languageTag: String
        get() {
            val language = Locale.getDefault().language
            if (language == "pt") {
                val country = country2
                // Portugal, Angola, Mozambique and an unknown country use European Portuguese
                if (TextUtils.isEmpty(country) || "PT".equals(country, true)
                    || "AO".equals(country, true)
                    || "MZ".equals(country, true)
                ) {
                    return "pt-PT"
                }
            } else if (language == "in") {
                return "id"
            }
            return language
        }

    val country2: String
        get() = Locale.getDefault().country

    /**
     * DateFormatSymbols.weekdays is indexed 1 to 7 starting at Sunday, so starting at 2 and
     * wrapping past 7 back to 1 yields Monday first and Sunday last.
     */
    val weekdayNames: Array<String?>
        get() {
            val dateFormatSymbols = DateFormatSymbols(Locale.getDefault())
            val strArr = arrayOfNulls<String>(7)
            var i = 2
            val weekdays = dateFormatSymbols.weekdays
            var i2 = 0
            while (i2 < 7) {
                if (i > 7) {
                    i = 1
                }
                strArr[i2] = weekdays[i]
                i++
                i2++
            }
            return strArr
        }

    fun isDefaultMatch(ctx: Context): Boolean {
        return isStringMatchingResource(ctx, DefaultLanguage.defaultLanguage)
    }

    /**
     * Returns false for a null expected value; otherwise it compares exactly with the appLanguage
     * resource.
     */
    fun isStringMatchingResource(ctx: Context, resString: String?): Boolean {
        val string = ctx.getString(StringResources.appLanguage)
        return if (resString != null) string == resString else false
    }

    /**
     * Parses localeFlags as a decimal integer and tests the bit with value 2, so 3 or 6 give true
     * and 1 or 4 give false. A non-numeric string throws NumberFormatException.
     */
    fun isFlagTwoEnabled(ctx: Context): Boolean {
        val string = ctx.getString(StringResources.localeFlags)
        return (string.toInt() and 2) >= 2
    }
}
