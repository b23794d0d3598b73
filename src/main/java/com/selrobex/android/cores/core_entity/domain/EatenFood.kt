package com.selrobex.android.cores.core_entity.domain

/**
 * data model which wraps information regarding eaten food
 */
data class EatenFood(
    val singularName: String?,
    val pluralName: String?,
    val singularDescription: String?,
    val pluralDescription: String?,
    val units: Double,
    val metricServingDescription: String?,
    val totalMetricAmount: Double?,
    val perUnitMetricAmount: Double?,
    val totalNutritionalContent: NutritionalInfo?,
    val isGramsDefault: Boolean
)
