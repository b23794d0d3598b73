/*
 * Tells ListAdapter that tips with the same title are the same item. Their contents count as
 * unchanged only when the description also matches, so a changed description rebinds that card in
 * place rather than replacing it.
 */
package com.selrobex.android.ui.ai_assistant

import androidx.recyclerview.widget.DiffUtil

class TipCarouselDiffCallback : DiffUtil.ItemCallback<TipCarouselItem>() {
    override fun areContentsTheSame(oldItem: TipCarouselItem, newItem: TipCarouselItem): Boolean {
        return areContentsEqual(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: TipCarouselItem, newItem: TipCarouselItem): Boolean {
        return areTitlesEqual(oldItem, newItem)
    }

    fun areContentsEqual(oldItem: TipCarouselItem, newItem: TipCarouselItem): Boolean {
        return oldItem.title == newItem.title && oldItem.description == newItem.description
    }

    fun areTitlesEqual(oldItem: TipCarouselItem, newItem: TipCarouselItem): Boolean {
        return oldItem.title == newItem.title
    }
}
