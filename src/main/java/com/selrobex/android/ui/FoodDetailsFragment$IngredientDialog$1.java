/*
 * Opens the food details screen for the recipe ingredient tapped in the ingredient list dialog.
 */
package com.selrobex.android.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.selrobex.android.R;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.data.recipe.RecipeIngredient;

class FoodDetailsFragment$IngredientDialog$1 implements DialogInterface.OnClickListener {
	final FoodDetailsFragment.IngredientDialog owner;
	private final Recipe recipe;
	private final FoodDetailsFragment fragment;

	FoodDetailsFragment$IngredientDialog$1(
			final FoodDetailsFragment.IngredientDialog pOwner,
			final Recipe pRecipe,
			final FoodDetailsFragment pFragment) {
		owner = pOwner;
		recipe = pRecipe;
		fragment = pFragment;
	}

    /**
     * which is the tapped row, used as an index into the recipe's ingredient list. The details
     * fragment gets that ingredient's associated recipe id, its title and "update" set to true.
     */
    public void onClick(DialogInterface dialog, int which) {
    	RecipeIngredient item = (RecipeIngredient)recipe.getIngredients().get(which);
		Bundle args = new Bundle();
		args.putLong("id", item.getAssociatedRecipeId());
		args.putBoolean("update", true);
		args.putString("title", item.getTitle());
		fragment.getActivityHelper().startFragment(R.id.fragment_food_details, args);
    }
}
