/*
 * Shows each FoodItem in its own row holder, built with the adapter's meal type, copy actions and
 * coroutine scope. The last row is flagged so that its holder can draw it differently.
 */
package com.selrobex.android.ui.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

/**
 * Adapter that renders the foods offered for copying.
 */
class CopyFoodsAdapter(
    private val foodList: List<FoodItem>,
    private val mealType: Int,
    private val copyFoodActions: CopyFoodActions,
    private val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row uses the same holder type, so the cast matches what onCreateViewHolder
        // returns.
        bindFood(holder as CopyFoodsSelectionListItemViewHolder, position)
    }

    fun bindFood(holder: CopyFoodsSelectionListItemViewHolder, i: Int) {
        // The flag is true only for the final position; for 3 foods, only index 2.
        holder.bind(foodList[i], i == itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CopyFoodsSelectionListItemViewHolder {
        CopyFoodsSelectionListItemViewHolder.create(
            parent,
            mealType,
            copyFoodActions,
            coroutineScope
        ).apply {
            return this
        }

    }

    /**
     * The row count follows the list passed in; the adapter never changes it.
     */
    override fun getItemCount(): Int = foodList.size
}
