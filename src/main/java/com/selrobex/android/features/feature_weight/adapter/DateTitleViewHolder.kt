/*
 * Holds the date header row of the weight list, looking up its text view once so the adapter can
 * set the label on each bind.
 */
package com.selrobex.android.features.feature_weight.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.id as Id

class DateTitleViewHolder(dateTitleRowViewHolder: View): RecyclerView.ViewHolder(dateTitleRowViewHolder) {
    private val dateTextView: TextView = dateTitleRowViewHolder.findViewById(Id.dateTitleText)

    fun getTextView(): TextView {
        return dateTextView
    }
}
