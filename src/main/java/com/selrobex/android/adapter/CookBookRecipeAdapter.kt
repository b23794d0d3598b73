/*
 * Shows recipe cards as a strip that seems endless. getItemCount reports a fixed 10000 whenever
 * the list has any items, and bindItem wraps each adapter position back onto currentList, so the
 * recipes repeat. onCreateViewHolder inflates the item layout into a RecipeViewHolder, and
 * onBindViewHolder casts to that type. bind sizes the image and then sets its URL, title and cook
 * time. ListAdapter does the list diffing through ViewModelDiffCallback.
 */
package com.selrobex.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.integer as IntegerIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_utils.OrientationDimensions
import com.selrobex.android.ui.customviews.CustomRecipeImageView
import com.selrobex.android.viewmodel.PremiumInterceptCookBookRecipe

internal class CookBookRecipeAdapter :
    ListAdapter<PremiumInterceptCookBookRecipe, RecyclerView.ViewHolder>(
        ViewModelDiffCallback()
    ) {

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever returns RecipeViewHolder.
        bindItem(holder as RecipeViewHolder, position)
    }

    fun bindItem(holder: RecipeViewHolder, position: Int) {
        // Recipes repeat across the fixed count. With 5 recipes, position 12 binds index 2.
        val itemPosition = position % currentList.size
        val cookBookRecipe = currentList[itemPosition]
        holder.bind(cookBookRecipe)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecipeViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.cook_book_recipe_item, parent, false)
        return RecipeViewHolder(itemView)
    }

    inner class RecipeViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val recipeImage: CustomRecipeImageView =
            itemView.findViewById(ViewIds.recipe_image)
        /**
         * The column count is read from resources once per holder, not on every bind.
         */
        private val gridColumns: Int = itemView.resources.getInteger(IntegerIds.grid_columns)

        fun bind(cookBookRecipe: PremiumInterceptCookBookRecipe) {
            // The width is the preferred size split across the columns. For example, 1080 with 3
            // columns gives 360. Integer division drops any remainder.
            recipeImage.setImageWidth(
                OrientationDimensions.getPreferredSize(recipeImage.context) / gridColumns)
            recipeImage.setImageUrl(cookBookRecipe.imageUrl)
            recipeImage.setTitle(cookBookRecipe.title)
            recipeImage.setCookTime(cookBookRecipe.prepAndCookTimeMinutes)
        }
    }

    override fun getItemCount(): Int {
        // Reporting 0 for an empty list means bindItem is never called, so its modulo never
        // divides by a size of zero.
        return if (currentList.isEmpty()) 0 else 10000
    }
}
