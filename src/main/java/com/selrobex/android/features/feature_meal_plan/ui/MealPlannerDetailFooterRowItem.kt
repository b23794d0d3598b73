/*
 * Supplies a FlexibleAdapter row that inflates the detail footer layout and binds no data, so the
 * row shows only what that layout defines. The adapter builds a SpacerViewHolder through
 * createViewHolder and then calls bindViewHolder, which forwards to the empty bindRow.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import com.selrobex.android.R.layout as LayoutIds

class MealPlannerDetailFooterRowItem :
    AbstractFlexibleItem<MealPlannerDetailFooterRowItem.SpacerViewHolder>() {

    override fun getLayoutRes(): Int {
        return LayoutIds.meal_planner_detail_footer_row
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: SpacerViewHolder,
                                position: Int,
                                payloads: MutableList<Any>) {
        bindRow(adapter, holder, position, payloads)
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<*>>): SpacerViewHolder {
        return SpacerViewHolder(view, adapter)
    }

    /**
     * Left empty, so rebinding with or without payloads changes nothing on screen.
     */
    fun bindRow(adapter: FlexibleAdapter<IFlexible<*>>,
                holder: SpacerViewHolder,
                position: Int,
                payloads: MutableList<Any>) {
    }

    class SpacerViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseMealPlannerViewHolder(view, adapter)

    /**
     * Any two footer items are equal because both compare the same fixed customViewType, so the
     * adapter treats every footer instance as the same item; hashCode returns that same value to
     * stay consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is MealPlannerDetailFooterRowItem) return false
        return customViewType == other.customViewType
    }

    override fun hashCode(): Int {
        return customViewType
    }

    private val customViewType = -8

    companion object {
        private const val TAG = "MealPlannerCalendarTitleRowItem"
    }
}
