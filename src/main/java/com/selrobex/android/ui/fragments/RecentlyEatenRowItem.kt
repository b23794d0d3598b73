/*
 * Adapts one recently-eaten row's constructor values to the MealSectionRow interface; each getter
 * returns a stored value and nothing is computed.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.adapter.MealSectionRow
import com.selrobex.android.adapter.RecentlyEatenRowType
import com.selrobex.android.cores.core_common_utils.utils.IMealType

class RecentlyEatenRowItem(
    private val mealType: IMealType,
    private val rowType: RecentlyEatenRowType = RecentlyEatenRowType.Title,
    private val count: Int,
    private val title: String,
    private val id: Long,
    private val amount: Int? = null
) : MealSectionRow {

    override fun getRowId(): Long = id

    override fun getSectionCount(): Int? {
        return amount
    }

    /**
     * Returns the count argument, while getSectionCount returns amount, which is null unless
     * given.
     */
    override fun getSectionPosition(): Int {
        return count
    }

    override fun getRowType(): RecentlyEatenRowType {
        return rowType
    }

    override fun getMealType(): IMealType {
        return mealType
    }

    override fun getTitle(): String = title
}
