/*
 * Binds a fixed list of shopping list entries to checkbox rows, where tapping either the checkbox
 * or the whole row flips the entry's selection and rebinds just that row. Each bind derives the
 * row's look from the entry's selected state and its position: strike-through and a checked color
 * when selected, and alternating backgrounds by position. The amount text is filled by a coroutine
 * launched in the supplied scope. Each holder keeps that job, so a rebind cancels the earlier
 * lookup before starting a new one.
 */
package com.selrobex.android.features.feature_meal_plan.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.cores.core_entity.model.ShoppingListEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MealPlanShoppingListAdapter(
    private val shoppingListItems: List<ShoppingListEntry>,
    private val context: Context,
    private val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<MealPlanShoppingListAdapter.ShoppingListViewHolder>() {

    /**
     * The row is found with indexOf, which compares by equality, so if two entries are equal only
     * the first matching row is refreshed.
     */
    private fun toggleEntry(item: ShoppingListEntry) {
        item.toggleSelected()
        notifyItemChanged(shoppingListItems.indexOf(item))
    }

    class ShoppingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(IdResources.shoppingListCheckbox)
        val nameText: TextView = itemView.findViewById(IdResources.shoppingListItemName)
        val detailsText: TextView = itemView.findViewById(IdResources.shoppingListItemAmount)
        val rowView: View = itemView.findViewById(IdResources.shoppingListRow)
        /**
         * Kept per holder because holders are recycled, and a stale amount lookup must not write
         * into a row now showing another entry.
         */
        var amountJob: Job? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.shoppingListItem, parent, false)
        return ShoppingListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShoppingListViewHolder, position: Int) {
        val item = shoppingListItems[position]

        holder.checkBox.isChecked = item.selected
        holder.checkBox.setOnClickListener { toggleEntry(item) }
        holder.rowView.setOnClickListener { toggleEntry(item) }

        // Both branches set the strike-through flag explicitly because a recycled holder may still
        // carry it from a previously selected entry.
        if (item.selected) {
            holder.nameText.setTextColor(ContextCompat.getColor(context, ColorResources.checkedItemText))
            holder.nameText.paintFlags = holder.nameText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.nameText.paintFlags = holder.nameText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.nameText.setTextColor(ContextCompat.getColor(context, ColorResources.uncheckedItemText))
        }

        // Apply alternating row colors
        if (position % 2 != 0) {
            holder.rowView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.oddRowBackground))
        } else {
            holder.rowView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.evenRowBackground))
        }

        holder.nameText.text = item.foodItemName
        holder.amountJob?.cancel()
        holder.amountJob = coroutineScope.launch {
            holder.detailsText.text = item.getFoodItemAmountDescription(context)
        }
    }

    override fun getItemCount(): Int = shoppingListItems.size
}
