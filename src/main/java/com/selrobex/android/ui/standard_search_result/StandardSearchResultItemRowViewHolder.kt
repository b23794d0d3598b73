/*
 * Shows one search result row: the holder keeps the bound row, fills a title and an optional
 * manufacturer subtitle right away, and fills the serving and calorie details from a coroutine on
 * the scope it was given. The click listener forwards the last bound row to the reactor, so bind
 * must run before a click does anything. create inflates the row layout and builds the holder.
 */
package com.selrobex.android.ui.standard_search_result

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.ui.customviews.FlowLayout
import com.selrobex.android.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class StandardSearchResultItemRowViewHolder(
    itemView: View,
    private val coroutineScope: CoroutineScope,
    private val reactor: StandardSearchResultReactor
) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Written by bind and read at click time, so a recycled holder reports whatever row it was
     * bound to last.
     */
    private var row: StandardSearchResultItemRow? = null
    /**
     * Views are looked up once, when the holder is built, and reused for every bind.
     */
    private var titleView: TextView? = itemView.findViewById(ViewIds.title)
    private var flowLayout: FlowLayout? = itemView.findViewById(ViewIds.flowLayout)
    private var subtitleView: TextView? = itemView.findViewById(ViewIds.subtitle)
    private var firstDetailView: TextView? = itemView.findViewById(ViewIds.firstDetail)
    private var secondDetailView: TextView? = itemView.findViewById(ViewIds.secondDetail)

    init {
        // The listener is set once per holder and reads row only when a click happens.
        itemView.setOnClickListener { onItemClick(it) }
    }

    fun bind(standardSearchResultItemRow: StandardSearchResultItemRow) {
        // The row is stored before the null check, so a row without a summary can still be
        // clicked, while its views keep their earlier text.
        this.row = standardSearchResultItemRow
        val summary = standardSearchResultItemRow.summary ?: return
        val context = itemView.context
        val manufacturer = summary.manufacturerName()
        val title = summary.displayTitle

        // The subtitle's visibility and its text both depend on the same emptiness check of the
        // manufacturer name.
        subtitleView?.visibility = if (TextUtils.isEmpty(manufacturer)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if (TextUtils.isEmpty(manufacturer)) {
            titleView?.text = title
            subtitleView!!.text = ""
        } else {
            try {
                titleView?.text = title
                // For example, a manufacturer name "X" is shown as "(X)".
                subtitleView?.text = "($manufacturer)"
            } catch (ex: Exception) {
                titleView!!.text = title
            }
        }

        // The details are set inside the launched coroutine, so they may appear after bind has
        // returned.
        coroutineScope.launch {
            val serving = summary.servingDescription(context)
            // For example, 150 calories per portion times 2 portions gives 300, which is then
            // formatted together with the row's totalRdi.
            val calories = summary.caloriesPerPortion() * summary.portionCount()

            firstDetailView?.text = serving
            secondDetailView?.text =
                Utils.formatCalories(context, calories, standardSearchResultItemRow.totalRdi)
        }
    }

    private fun onItemClick(view: View) {
        row?.let { reactor.onItemClicked(it.summary, B(), it.page) }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            coroutineScope: CoroutineScope,
            reactor: StandardSearchResultReactor,
        ): StandardSearchResultItemRowViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.standardSearchResultItemRow, parent, false)

            return StandardSearchResultItemRowViewHolder(
                view, coroutineScope, reactor
            )
        }
    }
}
