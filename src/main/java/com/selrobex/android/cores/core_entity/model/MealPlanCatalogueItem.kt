package com.selrobex.android.cores.core_entity.model

/**
 * A meal plan catalogue with the published plan picked from it, under the name the explore list
 * and the premium intercept use; the class is [ImageCarouselItem].
 */
typealias MealPlanCatalogueItem = ImageCarouselItem
