/*
 * Wraps a view inflated from the mealPlanViewHolder layout, and create builds one for a given
 * parent.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.layout as LayoutIds

class MealPlanViewHolder(
    private val rootView: View
) : RecyclerView.ViewHolder(rootView) {

    fun bind() {}

    companion object {
        fun create(parent: ViewGroup): MealPlanViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.mealPlanViewHolder, parent, false)
            return MealPlanViewHolder(view)
        }
    }
}
