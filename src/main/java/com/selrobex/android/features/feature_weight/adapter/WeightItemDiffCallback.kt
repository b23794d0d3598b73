package com.selrobex.android.features.feature_weight.adapter

import com.selrobex.android.cores.core_entity.model.DateKeyedValue
import androidx.recyclerview.widget.DiffUtil

class WeightItemDiffCallback : DiffUtil.ItemCallback<DateKeyedValue>() {
    override fun areContentsTheSame(oldItem: DateKeyedValue, newItem: DateKeyedValue): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: DateKeyedValue, newItem: DateKeyedValue): Boolean {
        // Rows count as the same item when their entry dates match; two rows without a date also
        // match.
        return oldItem.date?.dateInt == newItem.date?.dateInt
    }
}
