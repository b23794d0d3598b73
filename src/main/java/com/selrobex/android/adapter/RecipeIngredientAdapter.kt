/*
 * Lists recipe ingredients by description and passes a tapped ingredient to the listener; the list
 * is fixed at construction, with no method here to replace it.
 */
package com.selrobex.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient
import com.selrobex.android.R

class RecipeIngredientAdapter(
    private val items: List<RecipeIngredient
    >?, private val ingredientPresenter: OnIngredientClickListener) : RecyclerView.Adapter<RecipeIngredientAdapter.IngredientViewHolder
>() {

    inner class IngredientViewHolder(itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Null when the layout has no such id, in which case the row shows no text and takes no
         * clicks.
         */
        val descriptionView: TextView? = itemView.findViewById(
            R.id.ingredient_description
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngredientViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recipe_ingredient_item,
            parent, false
        )
        return IngredientViewHolder(view
        )
    }

    override fun onBindViewHolder(holder: IngredientViewHolder, position: Int) {
        (items as List<RecipeIngredient>)[position].let {
            descriptionView_onBindViewHolder(holder, it)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so no row is bound.
        return items?.size ?: 0
    }

    private fun descriptionView_onBindViewHolder(holder: IngredientViewHolder
    , ingredient: RecipeIngredient
    ) {
        holder.descriptionView?.text = ingredient.description
        // Only the description text is clickable, and the ingredient is captured at bind time so a
        // recycled row reports what it last showed.
        holder.descriptionView?.setOnClickListener {
            onIngredientClick(this@RecipeIngredientAdapter, ingredient
                , it)
        }
    }

    private fun onIngredientClick(adapter: RecipeIngredientAdapter
    , ingredient: RecipeIngredient
        , view: View) {
        // Only the ingredient is passed on.
        ingredientPresenter.onIngredientSelected(ingredient)
    }

    interface OnIngredientClickListener {
        fun onIngredientSelected(ingredient: RecipeIngredient
        )
    }
}
