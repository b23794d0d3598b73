package com.selrobex.android.cores.core_entity.model

/**
 * Pairs a catalogue with its published summary. Data class equality compares both.
 */
data class ImageCarouselItem (
    private val mealPlanCatalogue: MealPlanCatalogue,
    private val publishedMealPlanSummary: PublishedMealPlanSummary
){

    fun getDayCount() = publishedMealPlanSummary.dayCount
    fun getDisplayTitle() = mealPlanCatalogue.displayProperties.getSecondaryName()
    fun getMealPlanCatalogue() = mealPlanCatalogue
    fun getPublishedSummary() = publishedMealPlanSummary
    fun getName() = mealPlanCatalogue.name
}
