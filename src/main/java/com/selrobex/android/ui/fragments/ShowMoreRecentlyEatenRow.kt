/*
 * Represents the show-more row of the recently-eaten list, holding a meal type and a timestamp,
 * with the row type defaulting to ShowMore.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.adapter.RecentlyEatenRow
import com.selrobex.android.adapter.RecentlyEatenRowType
import com.selrobex.android.cores.core_common_utils.utils.IMealType

class ShowMoreRecentlyEatenRow(
    private val mealType: IMealType,
    private val rowType: RecentlyEatenRowType = RecentlyEatenRowType.ShowMore,
    private val timestamp: Long
) : RecentlyEatenRow {

    /**
     * The timestamp serves as the row id.
     */
    override fun getRowId(): Long = timestamp

    override fun getRowType(): RecentlyEatenRowType = rowType

    override fun getMealType(): IMealType = mealType
}
