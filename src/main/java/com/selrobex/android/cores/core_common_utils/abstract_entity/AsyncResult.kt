package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * A meal plan banner that a MealPlanCollectionSource loads.
 */
interface AsyncResult
