package com.selrobex.android.cores.core_entity.model

/**
 * The image links and colours of a meal plan catalogue, under the name the catalogue mapper
 * builds; the class is [DefaultDisplayProperty].
 */
typealias PlanDisplayProperties = DefaultDisplayProperty
