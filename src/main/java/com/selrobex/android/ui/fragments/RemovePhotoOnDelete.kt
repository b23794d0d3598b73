/*
 * Adapts the image adapter's item-deleted callback by passing the deleted item's position straight
 * to the fragment's removePhoto.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.adapter.RecipeImageAdapter

internal class RemovePhotoOnDelete(private val fragment: CreateRecipeFragment) :
    RecipeImageAdapter.RecipeImageViewHolder.OnItemDeletedListener {
    override fun onItemDeleted(position: Int) {
        fragment.removePhoto(position)
    }
}
