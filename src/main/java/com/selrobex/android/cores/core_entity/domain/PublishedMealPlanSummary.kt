package com.selrobex.android.cores.core_entity.domain

/**
 * The summary of a published meal plan, held by the model class of the same name.
 */
typealias PublishedMealPlanSummary = com.selrobex.android.cores.core_entity.model.PublishedMealPlanSummary
