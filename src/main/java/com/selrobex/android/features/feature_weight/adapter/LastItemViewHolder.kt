/*
 * Holds the views of a last-item row and, when the row is tapped, passes the date, weight and note
 * last given to setRowData to the WeightHistoryDelegate's updateWeightEntry. bind hands the row's
 * text views to a new UpdatingTextsHelper. That helper may fill in the weight text later from a
 * coroutine. Call setRowData and bind each time the holder is reused, or a tap reports the
 * previous row's values.
 */
package com.selrobex.android.features.feature_weight.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.weight.input.WeightHistoryDelegate
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.R.id as IdRes
import kotlinx.coroutines.CoroutineScope

internal class LastItemViewHolder (
    private val coroutineScope: CoroutineScope,
    lastItemRowViewHolder: View,
    reactor: WeightHistoryDelegate,
    private val weightMeasure: DrinkTypeItem
) : RecyclerView.ViewHolder(lastItemRowViewHolder) {

    /**
     * The casts throw while the holder is being built if the layout has no view with this id or
     * the view is not a TextView.
     */
    private val dateTextView = lastItemRowViewHolder.findViewById<View>(IdRes.dateText) as TextView
    private val weightTextView = lastItemRowViewHolder.findViewById<View>(IdRes.weightText) as TextView
    private val rowView = lastItemRowViewHolder.findViewById<View>(IdRes.row)

    init {
        // The click handler reads the fields at click time, so it reports whatever setRowData
        // stored last.
        rowView.setOnClickListener { reactor.updateWeightEntry(dateInt, weight, weightNote) }
    }

    /**
     * Until setRowData runs, a click reports Int.MIN_VALUE, 0.0 and an empty note.
     */
    private var dateInt = Int.MIN_VALUE
    private var weight = 0.0
    private var weightNote = ""

    /**
     * The first argument is stored as the date value that a tap reports, whatever the caller means
     * by it.
     */
    fun setRowData(position:Int, weight:Double, weightNote:String) {
        this.dateInt = position
        this.weight = weight
        this.weightNote = weightNote
    }

    /**
     * The date text is set right away, and the weight text may be replaced later on the main
     * thread.
     */
    fun bind(record: DailyEntry) {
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
