/*
 * Shows meal type choices as cards in a horizontal list, giving the selected card its own
 * background and text color and reporting taps to the reactor. The list arrives through
 * ListAdapter.submitList, and each bind styles the MealTypeItem at its position. A tap looks up
 * the holder's current item and passes its mealType to reactor.setMealType, so a change of
 * selection shows up only when a new list is submitted.
 */
package com.selrobex.android.ui.ai_assistant.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.ui.ai_assistant.MealTypeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.layout as Layouts
import com.selrobex.android.R.id as ViewIds

class SmartAssistantMealTypeAdapter(
    private val reactor: SmartAssistantController,
) : ListAdapter<MealTypeItem, SmartAssistantMealTypeAdapter.MealTypeViewHolder>(
    SmartAssistantMealTypeAdapter.MealTypeDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(Layouts.meal_type_item, parent, false)
        return MealTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: MealTypeViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.titleView.context

        // Dispatchers.Main.immediate runs the block at once, up to its first suspension, when the
        // caller is already on the main thread, and binding runs there, so the title is normally
        // set before this method returns.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            holder.titleView.text = item.mealType.toString(context)
        }

        // Both branches set the background and the text color, so a recycled holder never keeps
        // the styling of the item it showed before.
        if (item.isSelected) {
            holder.cardView.background =
                ContextCompat.getDrawable(context, Drawables.meal_type_selected_background)
            holder.titleView.setTextColor(ContextCompat.getColor(context, ColorIds.selected_text))
        } else {
            holder.cardView.background =
                ContextCompat.getDrawable(context, Drawables.meal_type_background)
            holder.titleView.setTextColor(ContextCompat.getColor(context, ColorIds.default_text))
        }

        holder.cardView.setOnClickListener { view ->
            onHolderClick(holder, view)
        }
    }

    private fun onHolderClick(holder: MealTypeViewHolder, view: View?) {
        // The position is read when the click happens, not captured at bind time, because the
        // holder can move or be unbound after binding. NO_POSITION means it no longer maps to an
        // item, and the click is dropped.
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        reactor.setMealType(getItem(position).mealType)
    }

    inner class MealTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(ViewIds.meal_type_title)
        val cardView: CardView = view.findViewById(ViewIds.meal_type_card)
    }

    class MealTypeDiffCallback : DiffUtil.ItemCallback<MealTypeItem>() {

        /**
         * Two items count as the same only when they are equal as a whole. For such pairs, the
         * contents are compared by mealType alone.
         */
        override fun areItemsTheSame(
            oldItem: MealTypeItem,
            newItem: MealTypeItem
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: MealTypeItem,
            newItem: MealTypeItem
        ): Boolean = oldItem.mealType == newItem.mealType

    }
}
