package com.selrobex.android.features.feature_weight.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.DatedEntry
import com.selrobex.android.cores.core_common_utils.utils.LeanPlumLabeled
import com.selrobex.android.R.id as IdRes
import listeners.WeightRowListener
import kotlinx.coroutines.CoroutineScope

/**
 * Holder for the final history row; it has the same click and bind rules as the record row,
 * without a note view.
 */
internal class LastItemViewHolder (
    private val coroutineScope: CoroutineScope,
    lastItemRowViewHolder: View,
    reactor: WeightRowListener,
    private val weightMeasure: LeanPlumLabeled
) : RecyclerView.ViewHolder(lastItemRowViewHolder) {

    private val dateTextView = lastItemRowViewHolder.findViewById<View>(IdRes.dateText) as TextView
    private val weightTextView = lastItemRowViewHolder.findViewById<View>(IdRes.weightText) as TextView
    private val rowView = lastItemRowViewHolder.findViewById<View>(IdRes.row)

    init {
        // The click handler reads the fields at click time, so it reports whatever bindState
        // stored last.
        rowView.setOnClickListener { reactor.onRowClick(dateInt, weight, weightNote) }
    }

    /**
     * Until bindState runs, a click reports Int.MIN_VALUE, 0.0 and an empty note.
     */
    private var dateInt = Int.MIN_VALUE
    private var weight = 0.0
    private var weightNote = ""

    fun bindState(dateInt:Int, weight:Double, weightNote:String) {
        this.dateInt = dateInt
        this.weight = weight
        this.weightNote = weightNote
    }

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
