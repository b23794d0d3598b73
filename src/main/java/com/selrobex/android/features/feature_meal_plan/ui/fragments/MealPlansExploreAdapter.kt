/*
 * Lists meal plan day items, using each item's dayOfWeek as view type: -1 rows bind without data,
 * other rows refresh from their item in a coroutine.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MealPlansExploreAdapter(
    private val mealPlansExploreItem: List<MealPlanDayItem>,
    private val mealPlansExploreItemAction: MealPlanCallback,
    private val coroutineScope: CoroutineScope
) : 
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder using the same -1 test.
        if ( getItemViewType(position) == -1 ) {
            (holder as MealPlanViewHolder).bind()
        } else {
            // Refreshing runs on the supplied scope, so it may finish after this method returns.
            coroutineScope.launch {
                (holder as MealPlansExploreItemViewHolder).refreshRow(mealPlansExploreItem[position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) {
            MealPlanViewHolder.create(parent)
        } else {
            MealPlansExploreItemViewHolder.Factory.create(parent, mealPlansExploreItemAction)
        }
    }

    override fun getItemCount(): Int {
        return mealPlansExploreItem.size
    }

    /**
     * RecyclerView pools holders by this value, so each distinct day gets its own pool.
     */
    override fun getItemViewType(position: Int): Int {
        return mealPlansExploreItem[position].dayOfWeek
    }

}
