/*
 * Binds the ingredient text view of a recipe-ingredient row holder by id, and clears it on unbind.
 * A second unbind throws.
 */
package com.selrobex.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RecipeIngredientsAdapter$RecipeIngredientItemViewHolder_ViewBinding implements Unbinder {
    private RecipeIngredientsAdapter.RecipeIngredientItemViewHolder target;

    public RecipeIngredientsAdapter$RecipeIngredientItemViewHolder_ViewBinding(RecipeIngredientsAdapter.RecipeIngredientItemViewHolder target, View view) {
        this.target = target;
        // This throws if the row layout lacks ingredient_tv or holds another view type there, so
        // the error shows up as soon as the holder is built.
        target.ingredientTv = Utils.findRequiredViewAsType(view, R.id.ingredient_tv, "field 'ingredientTv'", TextView.class);
    }

    @Override
    public void unbind() {
        RecipeIngredientsAdapter.RecipeIngredientItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a repeated unbind fails at the null check instead of passing
        // silently.
        this.target = null;
        target.ingredientTv = null;
    }
}
