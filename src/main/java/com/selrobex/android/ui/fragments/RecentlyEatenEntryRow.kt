/*
 * Wraps a meal type and timestamp as a row of the recently-eaten list, with the row type
 * defaulting to Empty and pinning off; the timestamp also serves as the row id.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.adapter.RecentlyEatenRow
import com.selrobex.android.adapter.RecentlyEatenRowType
import com.selrobex.android.cores.core_common_utils.utils.IMealType

class RecentlyEatenEntryRow(
    private val mealType: IMealType,
    private val rowType: RecentlyEatenRowType = RecentlyEatenRowType.Empty,
    private val timestamp: Long,
    private val pinned: Boolean = false
) : RecentlyEatenRow {

    val isPinned: Boolean get() = pinned

    /**
     * Two rows with the same timestamp report the same id.
     */
    override fun getRowId(): Long = timestamp

    override fun getRowType(): RecentlyEatenRowType = rowType

    override fun getMealType(): IMealType = mealType
}
