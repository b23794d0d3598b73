/*
 * Lists the diary view types and, in a popup menu with one TextView per type, greys out and
 * disables the entry for the current type. Each constant overrides setupPopupWindowMenuItemViews
 * to pass its own TextView to disableViews and leaves the other two untouched. Display names come
 * from string resources through toString(ctx). getNames collects them in ordinal order, so an
 * index picked from that array can be passed back to fromOrdinal.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Represents all possible View Types that user can see their diary in.
 */
enum class FoodJournalViewType {
    Detail {
        override fun setupPopupWindowMenuItemViews(
            detailViewText: TextView,
            listViewText: TextView,
            summaryViewText: TextView
        ) {
            disableViews(detailViewText)
        }
    },
    List {
        override fun setupPopupWindowMenuItemViews(
            detailViewText: TextView,
            listViewText: TextView,
            summaryViewText: TextView
        ) {
            disableViews(listViewText)
        }
    },
    Summary {
        override fun setupPopupWindowMenuItemViews(
            detailViewText: TextView,
            listViewText: TextView,
            summaryViewText: TextView
        ) {
            disableViews(summaryViewText)
        }
    };

    /**
     * Sets the disabled text colour and clears isEnabled, so the item both looks and acts
     * inactive.
     */
    fun disableViews(targetView: TextView) {
        targetView.also {
            it.setTextColor(getDisabledColor(it.context))
            it.isEnabled = false
        }
    }

    fun getDisabledColor(context: Context) = ContextCompat.getColor(context, DrawableIds.disabledTextColor)

    open fun setupPopupWindowMenuItemViews(
        detailViewText: TextView,
        listViewText: TextView,
        summaryViewText: TextView
    ) {
        // By default no menu item view is disabled
    }

    /**
     * A null ctx makes the cast throw, so this method and getNames need a real Context.
     */
    fun toString(ctx: Context?): String =
        when (this) {
            Detail -> (ctx as Context).getString(StringIds.foodJournalDetail)
            List -> (ctx as Context).getString(StringIds.foodJournalList)
            Summary -> (ctx as Context).getString(StringIds.foodJournalSummary)
            else -> super.toString()
        }

    companion object {
        fun fromOrdinal(ordinal: Int) = values()[ordinal]

        fun getNames(context: Context?): Array<String> = mutableListOf<String>().apply {
            values().forEach {
                add(it.toString(context))
            }
        }.toTypedArray()
    }

}
