/*
 * Supplies one shared DiffUtil item callback for suggestion lists, in which item identity and
 * content are both plain string equality.
 */
package com.selrobex.android.ui.new_member_name_suggestion.ui

import androidx.recyclerview.widget.DiffUtil

abstract class SuggestionDiffCallbacks {

    companion object Companion {
        /**
         * Because identity is equality, repeated names in a list count as the same item.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }

        fun getDiffCallback() = DIFF_CALLBACK
    }
}
