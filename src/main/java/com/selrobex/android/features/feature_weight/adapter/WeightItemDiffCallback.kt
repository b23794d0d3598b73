/*
 * Lets DiffUtil match slots by their date's dateInt and treat them as unchanged only when they are
 * fully equal.
 */
package com.selrobex.android.features.feature_weight.adapter

import com.selrobex.android.cores.core_entity.model.MealPlanDateSlot
import androidx.recyclerview.widget.DiffUtil

class WeightItemDiffCallback : DiffUtil.ItemCallback<MealPlanDateSlot>() {
    override fun areContentsTheSame(oldItem: MealPlanDateSlot, newItem: MealPlanDateSlot): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: MealPlanDateSlot, newItem: MealPlanDateSlot): Boolean {
        // Two slots with null dates count as the same item, because null == null.
        return oldItem.date?.dateInt == newItem.date?.dateInt
    }
}
