package com.selrobex.android.cores.core_entity.domain

/**
 * How one meal shows in the diary: the label the user gave it, the key of the built-in label it
 * started from, and whether the meal is shown at all.
 */
data class MealHeading(
    val label: String,
    val labelKey: String,
    val isEnabled: Boolean
)
