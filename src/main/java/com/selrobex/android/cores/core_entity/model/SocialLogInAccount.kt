/*
 * Holds a Gender enum that converts to the short and full strings used by analytics, and back from
 * an index or a string.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.abstract_entity.AnalyticsStringable

class SocialLogInAccount {

    enum class Gender : AnalyticsStringable {
        Female,
        Male;

        fun toCleverTapString(): String {
            return when (this) {
                Female -> "F"
                else -> "M"
            }
        }

        override fun toCleverTapFullString(): String {
            return when (this) {
                Female -> "female"
                else -> "male"
            }
        }

        override fun toLeanPlumString(): String {
            return when (this) {
                Female -> "F"
                else -> "M"
            }
        }

        companion object {
            fun fromIndex(index: Int): Gender {
                // Index 0 is Female and 1 is Male; any other index throws
                // ArrayIndexOutOfBoundsException.
                return values()[index]
            }

            fun fromString(value: String): Gender {
                // Only an exact, case-sensitive "male" gives Male; every other string, including
                // "Male", gives Female.
                return if ("male" == value) Male else Female
            }
        }
    }
}
