/*
 * Tells DiffUtil how to compare PremiumInterceptCookBookRecipe entries. Matching ids decide that
 * two entries are the same item, and full equals decides whether that item's content changed. A
 * recipe whose fields changed but whose id stayed the same is therefore reported as a change, not
 * as a removal plus an insertion.
 */
package com.selrobex.android.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrobex.android.viewmodel.PremiumInterceptCookBookRecipe

internal class ViewModelDiffCallback : DiffUtil.ItemCallback<PremiumInterceptCookBookRecipe>() {
    override fun areItemsTheSame(
        oldItem: PremiumInterceptCookBookRecipe,
        newItem: PremiumInterceptCookBookRecipe,
    ): Boolean = oldItem.hasSameId(newItem)

    override fun areContentsTheSame(
        oldItem: PremiumInterceptCookBookRecipe,
        newItem: PremiumInterceptCookBookRecipe,
    ): Boolean = oldItem.isSameItem(newItem)

    private fun PremiumInterceptCookBookRecipe.isSameItem(other: PremiumInterceptCookBookRecipe): Boolean = this == other

    private fun PremiumInterceptCookBookRecipe.hasSameId(other: PremiumInterceptCookBookRecipe): Boolean = id == other.id
}
