/*
 * Lets DiffUtil match meal-plan carousel items by their catalogue id and compare contents by full
 * equality, so an item keeping its id but changing fields is updated rather than replaced.
 */
package com.selrobex.android.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrobex.android.cores.core_entity.model.MealPlanCarouselItem

internal class ItemDiffCallback: DiffUtil.ItemCallback<MealPlanCarouselItem>() {
    override fun areContentsTheSame(
        oldItem: MealPlanCarouselItem
        , newItem: MealPlanCarouselItem
    ): Boolean
    {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: MealPlanCarouselItem
        , newItem: MealPlanCarouselItem
    ): Boolean
    {
        return (oldItem.mealPlanCatalogue.id == newItem.mealPlanCatalogue.id
                )
    }
}
