/*
 * Binds tip cards in a RecyclerView and keeps every attached card at the height of the tallest
 * card measured so far. Each bind resets its card to wrap content, binds the text, and after
 * layout reads the measured height. It then raises the shared maximum if needed and applies it to
 * all children currently attached.
 */
package com.selrobex.android.ui.ai_assistant

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TwoLineTextBinding

class TipCarouselAdapter(private val recyclerView: RecyclerView) : ListAdapter<TipCarouselItem, TipCarouselViewHolder>(TipCarouselDiffCallback()) {
    /**
     * This value only grows. It stays 0 until a card has been measured, and a shorter tip never
     * lowers it.
     */
    private var tipCarouselHeight: Int = 0

    override fun onBindViewHolder(holder: TipCarouselViewHolder, i: Int) {
        val tipCarouselItem = getItem(i)!!
        val itemLp = holder.itemView.layoutParams
        itemLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = itemLp
        holder.bind(tipCarouselItem)
        // The posted runnable reads the height after the wrap-content layout pass has run. For
        // example, cards measuring 120 px and 160 px both end up 160 px tall.
        holder.itemView.post {
            val height = holder.itemView.measuredHeight
            if (height > tipCarouselHeight) {
                tipCarouselHeight = height
            }
            if (tipCarouselHeight > 0) {
                updateCarouselHeight()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipCarouselViewHolder {
        val binding = TwoLineTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TipCarouselViewHolder(binding)
    }

    // Gives every visible card the height of the tallest one measured so far
    private fun updateCarouselHeight() {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val viewHolder = recyclerView.getChildViewHolder(child) as TipCarouselViewHolder
            val lp = viewHolder.itemView.layoutParams
            lp.height = tipCarouselHeight
            viewHolder.itemView.layoutParams = lp
        }
    }
}
