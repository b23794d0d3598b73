/*
 * Holds the views of a regular weight row and, when the row is tapped, reports the date, weight
 * and note last stored by bindState to the WeightRowListener. bindRecord formats the date and
 * weight through UpdatingTextsHelper. The note view is looked up but never written here. Both
 * calls are needed on every rebind, so that the tap data and the texts describe the same record.
 */
package com.selrobex.android.features.feature_weight.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.DatedEntry
import com.selrobex.android.cores.core_common_utils.utils.LeanPlumLabeled
import com.selrobex.android.R.id as IdRes
import listeners.WeightRowListener
import kotlinx.coroutines.CoroutineScope

internal class RecordViewHolder (
    private val coroutineScope: CoroutineScope,
    itemRowViewHolder: View,
    reactor: WeightRowListener,
    private val weightMeasure: LeanPlumLabeled
) : RecyclerView.ViewHolder(itemRowViewHolder) {

    private val dateTextView = itemRowViewHolder.findViewById<View>(IdRes.dateText) as TextView
    private val weightTextView = itemRowViewHolder.findViewById<View>(IdRes.weightText) as TextView
    private val noteTextView = itemRowViewHolder.findViewById<View>(IdRes.noteText) as TextView
    private val rowView = itemRowViewHolder.findViewById<View>(IdRes.row)

    init {
        // The lambda reads the fields when the tap happens, not when it is registered.
        rowView.setOnClickListener { reactor.onRowClick(dateInt, weight, weightNote) }
    }

    /**
     * These defaults, Int.MIN_VALUE, 0.0 and an empty note, are what a tap reports before
     * bindState has run.
     */
    private var dateInt = Int.MIN_VALUE
    private var weight = 0.0
    private var weightNote = ""

    /**
     * Only stores the values; no view changes here.
     */
    fun bindState(dateInt:Int, weight:Double, weightNote:String) {
        this.dateInt = dateInt
        this.weight = weight
        this.weightNote = weightNote
    }

    /**
     * The note view is left untouched, so it keeps whatever text it already had.
     */
    fun bindRecord(record: DatedEntry) {
        val context = rowView.context
        UpdatingTextsHelper().bind(
            context,
            dateTextView,
            weightTextView,
            record,
            weightMeasure,
            coroutineScope
        )
    }
}
