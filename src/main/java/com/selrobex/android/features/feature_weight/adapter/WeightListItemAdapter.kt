/*
 * Shows DateKeyedValue entries as three row kinds, picked by each entry's secondValue: a header, a
 * weight record and a last item. ListAdapter diffs each submitted list with
 * WeightItemDiffCallback. getItemViewType passes secondValue to RecyclerView. onCreateViewHolder
 * compares it with WeightHistoryFragment's type constants to inflate a layout and build a holder,
 * and onBindViewHolder compares it again to cast that holder. Record and last-item holders share
 * the adapter's coroutine scope, listener and weight measure.
 */
package com.selrobex.android.features.feature_weight.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import com.selrobex.android.cores.core_common_utils.utils.LeanPlumLabeled
import com.selrobex.android.cores.core_entity.model.DateKeyedValue
import com.selrobex.android.features.feature_weight.ui.fragments.WeightHistoryFragment
import com.selrobex.android.R.layout as LayoutRes
import listeners.WeightRowListener
import kotlinx.coroutines.CoroutineScope

class WeightListItemAdapter (
    private val weightMeasure: LeanPlumLabeled,
    private val coroutineScope: CoroutineScope,
    private val reactor: WeightRowListener
) : ListAdapter<DateKeyedValue, RecyclerView.ViewHolder>(WeightItemDiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = currentList[i]
        val itemType = item.secondValue
        // A header row shows only firstValue as text.
        if (itemType == WeightHistoryFragment.headerType()) {
            val headerViewHolder = holder as HeaderViewHolder
            headerViewHolder.textView().text = item.firstValue.toString()
        } else if (itemType == WeightHistoryFragment.recordType()) {
            // If date is null the holder is not rebound, so it keeps the texts and tap values from
            // whatever entry it showed before.
            currentList[i].date?.let { record ->
                val weightViewHolder = holder as RecordViewHolder
                // A missing label becomes an empty note. The tap values are stored before the
                // texts are bound.
                weightViewHolder.bindState(record.dateInt, record.entryAmount, record.entryLabel ?: "")
                weightViewHolder.bindRecord(record)
            }
        } else {
            // Any type other than header or record is bound as a last item. Every secondValue must
            // therefore be one of the three constants, so that this cast matches the holder
            // onCreateViewHolder built.
            currentList[i].date?.let { record ->
                val lastItemViewHolder = holder as LastItemViewHolder
                lastItemViewHolder.bindState(record.dateInt, record.entryAmount, record.entryLabel ?: "")
                lastItemViewHolder.bindRecord(record)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == WeightHistoryFragment.headerType()) {
            return HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.headerRow, parent, false
                )
            )
        }
        // Any type that is neither header nor last item falls through to a regular record row.
        if (i == WeightHistoryFragment.lastItemType()) {
            return LastItemViewHolder(
                coroutineScope, LayoutInflater.from(parent.context).inflate(
                    LayoutRes.lastItemRow, parent, false
                ), reactor, weightMeasure
            )
        }
        return RecordViewHolder(
            coroutineScope, LayoutInflater.from(parent.context).inflate(
                LayoutRes.itemRow, parent, false
            ), reactor, weightMeasure
        )
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * The entry's own secondValue is the view type, so the same number steers both creating and
     * binding.
     */
    override fun getItemViewType(position: Int): Int {
        return currentList[position].secondValue
    }

}
