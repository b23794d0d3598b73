/*
 * Shows one weight entry row and reports taps on it. The adapter calls setRowData to store the
 * row's key, weight and note, then bind, which hands the context, the date and weight views, the
 * entry, the unit and the coroutine scope to UpdatingTextsHelper. A tap passes the stored values
 * to the delegate's updateWeightEntry.
 */
package com.selrobex.android.features.feature_weight.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.weight.input.WeightHistoryDelegate
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.R.id as Id
import kotlinx.coroutines.CoroutineScope

class ItemViewHolder(
    private val coroutineScope: CoroutineScope,
    itemRowViewHolder: View,
    reactor: WeightHistoryDelegate,
    private val weightMeasure: DrinkTypeItem) : RecyclerView.ViewHolder(itemRowViewHolder) {
    private val dateTextView: TextView = itemRowViewHolder.findViewById(Id.dateText)
    private val weightTextView: TextView= itemRowViewHolder.findViewById(Id.weightText)
    private val noteTextView: TextView = itemRowViewHolder.findViewById(Id.noteText)
    /**
     * Stays Int.MIN_VALUE, with weight 0.0 and an empty note, until setRowData runs, so a tap
     * before the first bind reports these defaults.
     */
    private var position = Int.MIN_VALUE
    private var weight = 0.0
    private var weightNote = ""

    fun bind(record: DailyEntry) {
        UpdatingTextsHelper().bind(rowView.context, dateTextView, weightTextView, record, weightMeasure, coroutineScope)
    }

    /**
     * The listener is set once per holder at construction and reads the fields only when tapped,
     * so it reports whatever setRowData stored last.
     */
    private val rowView: View = itemRowViewHolder.findViewById<View>(Id.itemRow).also {
        it.setOnClickListener { onRowClicked(reactor, this, it) }
    }

    private fun onRowClicked(reactor: WeightHistoryDelegate, holder: ItemViewHolder, view: View) {
        reactor.updateWeightEntry(position = holder.position, weight = holder.weight, unit = holder.weightNote)
    }

    fun setRowData(position: Int, weight: Double, weightNote: String) {
        this.position = position
        this.weight = weight
        this.weightNote = weightNote
    }
}
