/*
 * Shows each suggested name as one row and reports a tapped name through the callback given at
 * construction. Lists arrive through submitList, and the shared diff callback decides which rows
 * change between lists.
 */
package com.selrobex.android.ui.new_member_name_suggestion.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class NameSuggestionAdapter(
    private val onSuggestionItemClicked: (String) -> Unit,
) : ListAdapter<String, NameSuggestionAdapter.SuggestionViewHolder>(
    SuggestionDiffCallbacks.getDiffCallback()
) {
    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val name = getItem(position)
        holder.bind(name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.nameSuggestionItem, parent, false)
        return SuggestionViewHolder(view)
    }

    inner class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(name: String) {
            itemView.findViewById<TextView>(ViewIds.suggestionName).text = name
            // The listener is set again on every bind, so a recycled row reports the name it now
            // shows rather than the one it showed before.
            itemView.setOnClickListener {
                onSuggestionItemClicked(name)
            }
        }
    }
}
