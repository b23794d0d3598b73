package com.selrobex.android.cores.core_entity.model

/**
 * A meal plan catalogue with the published plan picked from it, under the name the carousel
 * adapters use; the class is [ImageCarouselItem].
 */
typealias MealPlanCarouselItem = ImageCarouselItem
