/*
 * Bundles kcal and minute totals with an entries list whose elements read only as Any?.
 */
package com.selrobex.android.cores.core_entity.domain

data class ActiveExerciseHelper(
    val totalKcal: Int,
    val totalMinutes: Int,
    val entries: List<*>
)
