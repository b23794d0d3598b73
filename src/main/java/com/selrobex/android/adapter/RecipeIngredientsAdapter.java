/*
 * Lists recipe ingredients as one text row each, showing each ingredient's description. A tap on a
 * row is reported to an IngredientClickListener along with that ingredient. The list is held by
 * reference, not copied, so any change to it must be followed by a notify call on the adapter
 * before the rows reflect it.
 */
package com.selrobex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrobex.android.R;
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient;

import java.util.List;

public class RecipeIngredientsAdapter extends RecyclerView.Adapter<RecipeIngredientsAdapter.RecipeIngredientItemViewHolder> {
    private List<RecipeIngredient> ingredients;
    private IngredientClickListener listener;

    public RecipeIngredientsAdapter(final List<RecipeIngredient> ingredients, final IngredientClickListener listener) {
        this.ingredients = ingredients;
        this.listener = listener;
    }

    @Override
    public RecipeIngredientItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecipeIngredientItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_ingredient_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecipeIngredientItemViewHolder holder, int position) {
        final RecipeIngredient ingredient = ingredients.get(position);
        final String text = ingredient.getDescription();
        holder.ingredientTv.setText(text);

        // Set on each bind so that a recycled row reports the ingredient it shows now, not the one
        // it showed before.
        holder.ingredientTv.setOnClickListener((View view) -> this.onIngredientRowClicked(ingredient, view));
    }

    public void onIngredientRowClicked(final RecipeIngredient ingredient, View view) {
        // Forwards to the listener given to the constructor. The clicked view is not used.
        this.listener.onIngredientClicked(ingredient);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. The RecyclerView then asks for no rows, so
        // onBindViewHolder, which indexes the list, is never called.
        return ingredients == null ? 0 : ingredients.size();
    }

    class RecipeIngredientItemViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientTv;
        public RecipeIngredientItemViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped RecipeIngredient, the same object that sits in the adapter's list.
     */
    public interface IngredientClickListener {
        void onIngredientClicked(final RecipeIngredient recipeIngredient);
    }
}
