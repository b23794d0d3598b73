/*
 * Adapts the image adapter's item-released callback so that any release makes the fragment refresh
 * its photos, and the position is ignored.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.adapter.RecipeImageAdapter

internal class RefreshPhotosOnRelease(private val fragment: CreateRecipeFragment) :
    RecipeImageAdapter.RecipeImageViewHolder.OnItemReleasedListener {
    override fun onItemReleased(position: Int) {
        fragment.refreshPhotos()
    }
}
