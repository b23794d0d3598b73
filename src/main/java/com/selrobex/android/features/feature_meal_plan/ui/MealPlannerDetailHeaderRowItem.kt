/*
 * Provides a static header row for a FlexibleAdapter list that only inflates its layout. It binds
 * no data, and its holder looks up no views. Equality rests on a fixed id, so the adapter treats
 * all instances as the same item.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import com.selrobex.android.R.layout as LayoutIds

class MealPlannerDetailHeaderRowItem :
    AbstractFlexibleItem<MealPlannerDetailHeaderRowItem.DetailTitleViewHolder>() {
    override fun getLayoutRes(): Int {
        return LayoutIds.mealPlannerDetailTitleRow
    }
    /**
     * Fixed id shared by every instance; equals and hashCode rely on it alone, so all detail
     * header items are equal.
     */
    private val itemId = -6

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: DetailTitleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindHolder(adapter, holder, position, payloads)
    }

    /**
     * Empty, so binding leaves the inflated layout as it is.
     */
    fun bindHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: DetailTitleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): DetailTitleViewHolder {
        return DetailTitleViewHolder(view, adapter)
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is MealPlannerDetailHeaderRowItem) {
            if (itemId == other.itemId) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return itemId
    }

    /**
     * Adds nothing to the base holder, because the row shows only static layout content.
     */
    class DetailTitleViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ) : BaseMealPlannerViewHolder(view, adapter)

    companion object {
        private const val TAG = "MealPlannerDetailTitleRowItem"
    }
}
