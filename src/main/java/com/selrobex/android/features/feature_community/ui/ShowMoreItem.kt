package com.selrobex.android.features.feature_community.ui

import android.animation.Animator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import fn.a_2
import hn.c_2
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class ShowMoreItem(id: Long) : CommunityListItem(id) {
    class AnimatedViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) :
        c_2(view, adapter) {
        /**
         * This field is nullable, so a layout without showMoreContent does not fail here.
         */
        private var contentView: View? = view.findViewById(ViewIds.showMoreContent)

        // Adds this item's scroll animators.
        override fun c0(animators: List<Animator>, position: Int, isForward: Boolean) {
            // Position and direction are ignored, so every position gets the same animators, built
            // with 0f.
            a_2.b(animators, a, 0f)
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // Only holders from createViewHolder pass this cast.
        bind(adapter, holder as AnimatedViewHolder, position, payloads)
    }

    fun bind(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: AnimatedViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ShowMoreItem.AnimatedViewHolder = AnimatedViewHolder(view, adapter)

    override fun getLayoutRes(): Int = LayoutIds.showMoreItem
}
