/*
 * Holds one tip card view; bind puts the tip's title into the subtitle view and its description
 * into the title view.
 */
package com.selrobex.android.ui.ai_assistant

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TwoLineTextBinding

class TipCarouselViewHolder(private val binding: TwoLineTextBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: TipCarouselItem) {
        binding.subtitle.text = item.title
        binding.title.text = item.description
    }
}
