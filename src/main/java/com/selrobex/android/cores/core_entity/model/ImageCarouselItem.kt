/*
 * Wraps a catalogue and its published summary for one carousel entry.
 */
package com.selrobex.android.cores.core_entity.model

data class ImageCarouselItem (
    val mealPlanCatalogue: MealPlanCatalogue,
    val publishedMealPlanSummary: PublishedMealPlanSummary
){

    /**
     * The day count comes from the summary, while the title and name both come from the catalogue.
     */
    fun getDayCount() = publishedMealPlanSummary.dayCount
    fun getDisplayTitle() = mealPlanCatalogue.name
    fun getPublishedSummary() = publishedMealPlanSummary
    val name get() = mealPlanCatalogue.name
}
