/*
 * An immutable serving description: an id and a main description, plus optional metric, unit-count
 * and singular, plural and custom descriptions. As a data class, it compares, hashes and copies
 * over all eight fields.
 */
package com.selrobex.android.cores.core_entity.domain

data class ServingInfo(
    val servingId: Long,
    val servingDescription: String,
    val metricServingDescription: String?,
    val metricAmount: Double?,
    val numberOfUnits: String?,
    val singularDescription: String?,
    val pluralDescription: String?,
    val customDescription: String?
)
