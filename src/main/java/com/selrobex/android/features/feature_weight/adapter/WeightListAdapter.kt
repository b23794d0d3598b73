/*
 * Feeds a RecyclerView with MealPlanDateSlot rows, using each slot's count as its view type to
 * pick a date header, an ordinary entry row or the last entry row. Diffing goes through
 * WeightItemDiffCallback, and every entry holder gets the adapter's coroutine scope, delegate and
 * unit.
 */
package com.selrobex.android.features.feature_weight.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.weight.input.WeightHistoryDelegate
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_entity.model.MealPlanDateSlot
import com.selrobex.android.features.feature_weight.ui.fragments.WeightHistoryFragment
import com.selrobex.android.R.layout as Layout2
import kotlinx.coroutines.CoroutineScope

class WeightListAdapter(private var weightMeasure: DrinkTypeItem, private val coroutineScope: CoroutineScope, private val reactor: WeightHistoryDelegate)
    : ListAdapter<MealPlanDateSlot, RecyclerView.ViewHolder>(WeightItemDiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        // Each branch casts the holder, so a count must map to the same holder class here as in
        // onCreateViewHolder; for example, a slot with count TYPE_DATE_TITLE was given a
        // DateTitleViewHolder there.
        when (item.count) {
            // The header label is the slot's tag converted with toString.
            WeightHistoryFragment.TYPE_DATE_TITLE -> (holder as DateTitleViewHolder).getTextView().text = item.tag.toString()
            WeightHistoryFragment.TYPE_ITEM -> (holder as ItemViewHolder).also {
                // The record's dateInt, amount and entryName (empty when null) go into the holder
                // before bind, so a later tap reports this row's values; a slot whose date is null
                // leaves the holder as it was.
                currentList[position].date?.let { record ->
                    it.setRowData(position = record.dateInt, weight = record.amount, weightNote = record.entryName?:"")
                    it.bind(record)
                }
            }
            else -> (holder as LastItemViewHolder).also {
                currentList[position].date?.let { record ->
                    it.setRowData(position = record.dateInt, weight = record.amount, weightNote = record.entryName?:"")
                    it.bind(record)
                }
            }
        }
    }


    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            WeightHistoryFragment.TYPE_DATE_TITLE -> DateTitleViewHolder(
                LayoutInflater.from(parent.context)
                .inflate(
                    Layout2.dateTitleRow,
                    parent,
                    false
                )
            )
            WeightHistoryFragment.TYPE_LAST_ITEM -> LastItemViewHolder(
                coroutineScope, LayoutInflater.from(parent.context).inflate(
                    Layout2.lastItemRow,
                    parent,
                    false
                ), reactor, weightMeasure
            )
            else -> {
                ItemViewHolder(coroutineScope, LayoutInflater.from(parent.context).inflate(
                    Layout2.itemRow,
                    parent,
                    false
                ), reactor, weightMeasure)
            }
        }
    }

    /**
     * Returns the slot's count unchanged; this is the viewType that onCreateViewHolder receives.
     */
    override fun getItemViewType(position: Int): Int {
        return currentList[position].count
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

}
