/*
 * Shows a fixed list of recipe journal entries with checked state as RecyclerView rows. Every
 * created holder gets the same selection limit, item listener and coroutine scope, and every bind
 * passes its entry plus whether it is the last row.
 */
package com.selrobex.android.ui.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

class CopyFoodsSelectionListAdapter(
    private val foodList: List<RecipeJournalEntryWithCheckedState>,
    private val selectionLimit: Int,
    private val copyFoodActions: MealItemListener,
    private val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<CopyFoodsSelectionListItemViewHolder>() {

    override fun onBindViewHolder(holder: CopyFoodsSelectionListItemViewHolder, position: Int) {
        // The flag is true only for the final position, for example position 4 when five items
        // exist. An empty list never binds.
        holder.bind(foodList[position], position == itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CopyFoodsSelectionListItemViewHolder.create(parent, selectionLimit, copyFoodActions, coroutineScope)


    override fun getItemCount(): Int {
        return foodList.size
    }
}
