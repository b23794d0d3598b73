/*
 * Provides the "show more" row of a community list shown through FlexibleAdapter. createViewHolder
 * wraps the inflated showMoreItem view in an AnimatedViewHolder, which gives the adapter a fade-in
 * animator for the whole row when scroll animation runs. bindViewHolder passes the holder to bind,
 * which is empty, so the row shows only its layout content.
 */
package com.selrobex.android.features.feature_community.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

/**
 * Takes the same kind of id as LoadMoreItem and shares the CommunityListItem base with it.
 */
class ShowMoreItem(id: Long) : CommunityListItem<RecyclerView.ViewHolder>(id) {
    class AnimatedViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) :
        FlexibleViewHolder(view, adapter) {
        private var contentView: View? = view.findViewById(ViewIds.showMoreContent)

        // Adds this item's scroll animators.
        override fun scrollAnimators(animators: MutableList<Animator>, position: Int, isForward: Boolean) {
            // Position and direction are ignored, so every position gets the same animators, built
            // with 0f: the row fades in from transparent.
            animators.add(ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f))
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The cast holds only while createViewHolder is the source of the holder; any other holder
        // type throws ClassCastException.
        bind(adapter, holder as AnimatedViewHolder, position, payloads)
    }

    /**
     * Sets nothing, so position and payloads leave the row unchanged.
     */
    fun bind(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: AnimatedViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
    }

    /**
     * Always returns AnimatedViewHolder, which the cast in bindViewHolder relies on.
     */
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ShowMoreItem.AnimatedViewHolder = AnimatedViewHolder(view, adapter)

    override fun getLayoutRes(): Int = LayoutIds.showMoreItem
}
