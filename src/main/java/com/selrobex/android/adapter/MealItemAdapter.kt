/*
 * Shows meal items as rows with a name and serving description and reports a tapped row's item to
 * the listener given at construction. The adapter keeps its own copy of the items; setMealItems
 * replaces them and rebinds every row.
 */
package com.selrobex.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.R

class MealItemAdapter(list: List<MealItem>?, private val onMealItemSelectedListener: OnMealItemSelectedListener) : RecyclerView.Adapter<MealItemAdapter.MealItemViewHolder
>() {

    // Copies the given list so later changes to it do not reach the adapter; null starts it empty.
    private val items: MutableList<MealItem> = if (list != null) ArrayList(list) else ArrayList()
    inner class MealItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Nullable because findViewById gives null when the layout lacks the id; binding then
        // skips that text.
        val nameView: TextView? = itemView.findViewById(
            R.id.meal_item_name)

        val servingView: TextView? = itemView.findViewById(
            R.id.meal_item_serving)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.meal_item_row,
            parent, false)

        return MealItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: MealItemViewHolder, position: Int) {
        items[position].let {
            bindMealItem(holder, it)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun bindMealItem(holder: MealItemViewHolder
    , mealItem: MealItem
    ){
        holder.nameView?.text = mealItem.name
        holder.servingView?.text = mealItem.getServingDescription()
        // Visibility is set on every bind, whatever state the reused view had.
        holder.itemView.visibility = View.VISIBLE
        // The item is captured at bind time, so a recycled row reports the item it was last bound
        // to.
        holder.itemView.setOnClickListener { onMealItemClick(this@MealItemAdapter, mealItem, it) }
    }

    private fun onMealItemClick(adapter: MealItemAdapter
    , mealItem: MealItem
        , view: View) {
        onMealItemSelectedListener.onMealItemSelected(mealItem)
    }

    interface OnMealItemSelectedListener {
        fun onMealItemSelected(mealItem: MealItem
        )
    }

    fun setMealItems(mealItems: List<MealItem
    >) {
        items.clear()
        items.addAll(mealItems)
        notifyDataSetChanged()
    }
}
