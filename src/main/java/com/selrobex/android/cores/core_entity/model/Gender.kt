/*
 * Maps gender from stored strings and ordinals, and to the one-letter and full forms sent to
 * analytics.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.abstract_entity.AnalyticsStringable

enum class Gender : AnalyticsStringable {
    Female,
    Male;

    companion object {
        // Any value other than "male" is treated as Female
        fun fromString(value: String): Gender {
            // Matching is case-sensitive, so "Male" also yields Female.
            return when (value) {
                "male" -> Male
                else -> Female
            }
        }

        fun fromOrdinal(ordinal: Int): Gender {
            // Indexes declaration order (Female 0, Male 1); any other ordinal throws
            // ArrayIndexOutOfBoundsException.
            return values()[ordinal]
        }
    }

    override fun toLeanPlumString(): String = when(this) {Female-> "F"; else -> "M"}
    override fun toCleverTapFullString(): String = when(this) {Female-> "female"; else -> "male"}
    fun toCleverTapString(): String = when(this) {Female-> "F"; else -> "M"}
}
