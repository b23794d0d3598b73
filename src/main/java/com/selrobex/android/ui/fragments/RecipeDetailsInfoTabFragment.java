/*
 * Shows the info tab of a recipe. On data bind it reads the recipe from the host RecipeSource and
 * fills the portion and time texts, the ingredient and direction lists, the publish-state label
 * and the edit button. The edit button builds an Intent from the host's recipe and meal state and
 * from checked states copied out of the current activity's extras. It then finishes that activity
 * and opens the create-recipe screen in edit mode. Tapping an ingredient logs an analytics event
 * and opens the food info screen. Host and source type come from RecipeInteractionFragment and
 * must be set before binding.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.R;
import com.selrobex.android.adapters.DirectionsAdapter;
import com.selrobex.android.adapters.IngredientsAdapter;
import com.selrobex.android.dialogs.RecipeIngredientsDialog;
import com.selrobex.android.domain.FoodEntry;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.domain.Recipe;
import com.selrobex.android.domain.RecipeIngredient;
import com.selrobex.android.ui.ScreenInfo;

import java.io.Serializable;
import java.util.HashMap;

public final class RecipeDetailsInfoTabFragment extends RecipeInteractionFragment implements IngredientsAdapter.IngredientListener, RecipeIngredientsDialog.IngredientSelectionListener {
    private HashMap viewCache;

    public RecipeDetailsInfoTabFragment() {
        super(ScreenInfo.Companion.getRegionScreen());
    }

    private final void editRecipe() {
        Context context = requireContext();
        // Default-argument overload: mask 8 leaves the last argument at its default
        AbstractFragment.logAnalyticsEvent$default(this, context, "recipes", RecipeDetailsHostFragment.Companion.getEditActionName(), null, 8, null);
        Intent intent = new Intent();
        RecipeInteractionFragment.RecipeSource host = getHost();
        // With no host, the intent gets only the checked-state extras copied below, and no recipe
        // or edit-mode flag.
        if (host != null) {
            intent.putExtra("recipe_is_in_edit_mode", true);
            FoodEntry foodEntry = host.getFoodEntry();
            MealType mealType;
            // Falls back to Breakfast when there is no food entry or it has no meal type. The
            // ordinal is stored, so the receiver must decode it by position in MealType.
            intent.putExtra("foods_meal_type", ((foodEntry == null || (mealType = foodEntry.getMealType()) == null) ? MealType.Breakfast : mealType).ordinal());
            // For RECIPE_CREATION the origin is read back from the activity's "previous_origin"
            // extra; for every other source it is derived from the source type itself.
            CreateRecipeFragment.PreviousOrigin previousOrigin = RecipeDetailsHostFragment.RecipeDetailsSource.RECIPE_CREATION == getSourceType() ? getPreviousOrigin() : CreateRecipeFragment.PreviousOrigin.Companion.fromSource(getSourceType());
            // came_from is COOKBOOK whatever the actual source. The real source travels in
            // previous_origin.
            intent.putExtra("came_from", CreateRecipeFragment.PreviousOrigin.COOKBOOK);
            intent.putExtra("previous_origin", previousOrigin);
            intent.putExtra(CreateRecipeFragment.Companion.getRecipeExtraKey(), host.getRecipe());
            FoodEntry currentEntry = host.getFoodEntry();
            // 0L stands for "no entry" when the host has no food entry.
            intent.putExtra("foods_entry_local_id", currentEntry != null ? currentEntry.getLocalId() : 0L);
            // The cast picks the Parcelable overload of putExtra.
            intent.putExtra("saved_meal_item_object", (Parcelable) host.getSavedMealItem());
            intent.putExtra("parcelable_meal", host.getMeal());
            intent.putExtra("foods_meal_item_id", host.getMealItemId());
            intent.putExtra("result_receiver_result_receiver", host.getResultReceiver());
            intent.putExtra(RecipeDetailsHostFragment.Companion.getTabIndexKey(), 0);
        }
        Activity activity = v4();
        Intent activityIntent;
        // Extras are null when the fragment has no activity or the activity has no intent. In that
        // case nothing is copied.
        Bundle extras = (activity == null || (activityIntent = activity.getIntent()) == null) ? null : activityIntent.getExtras();
        if (extras != null) {
            intent.putParcelableArrayListExtra("parcelable_checked_states", extras.getParcelableArrayList("parcelable_checked_states"));
            intent.putExtra("saved_meal_states", extras.getSerializable("saved_meal_states"));
        }
        Activity currentActivity = v4();
        // The activity is finished only after its intent extras have been copied, because those
        // extras are not read again afterwards.
        if (currentActivity != null) {
            currentActivity.finish();
        }
        showCreateRecipeScreen(intent);
    }

    private final void bindRecipeDetails(Recipe recipe) {
        TextView textView = (TextView) findCachedViewById(R.id.portions_count_tv);
        // The int cast drops any fractional part, so a count of 2.5 would show as "2".
        textView.setText(String.valueOf((int) recipe.getPortionCount()));
        TextView textView2 = (TextView) findCachedViewById(R.id.prep_time_tv);
        textView2.setText(String.valueOf(recipe.getPrepTime()));
        TextView textView3 = (TextView) findCachedViewById(R.id.cook_time_tv);
        textView3.setText(String.valueOf(recipe.getCookTime()));
    }

    /**
     * An editable recipe shows the edit button and hides the label. Otherwise the button is hidden
     * and the label is filled and shown only for a published recipe or one awaiting review. In any
     * other state the label keeps whatever visibility it already had.
     */
    private final void setupPublishState() {
        if (isRecipeEditable()) {
            Button button = (Button) findCachedViewById(R.id.edit_recipe_btn);
            // 0 is View.VISIBLE and 8 is View.GONE.
            button.setVisibility(0);
            TextView textView = (TextView) findCachedViewById(R.id.recipe_already_published_tv);
            textView.setVisibility(8);
            return;
        }
        Button button2 = (Button) findCachedViewById(R.id.edit_recipe_btn);
        button2.setVisibility(8);
        RecipeInteractionFragment.RecipeSource host = getHost();
        if (host != null) {
            Recipe recipe = host.getRecipe();
            if (recipe != null) {
                if (recipe.isPublished()) {
                    TextView textView2 = (TextView) findCachedViewById(R.id.recipe_already_published_tv);
                    // The two strings are joined with a newline, so the label shows them on two
                    // lines.
                    textView2.setText(getString(R.string.recipes_congratulations) + '\n' + getString(R.string.recipe_accepted_published));
                    TextView textView3 = (TextView) findCachedViewById(R.id.recipe_already_published_tv);
                    textView3.setVisibility(0);
                } else if (recipe.isAwaitingApproval() || recipe.isSubmittedForReview()) {
                    TextView textView4 = (TextView) findCachedViewById(R.id.recipe_already_published_tv);
                    textView4.setText(getString(R.string.recipe_awaiting_review));
                    TextView textView5 = (TextView) findCachedViewById(R.id.recipe_already_published_tv);
                    textView5.setVisibility(0);
                }
            }
        }
    }

    /**
     * Reads the "previous_origin" extra from the activity's intent. If it is absent or is not a
     * RecipeDetailsSource, null is passed to fromSource.
     */
    private final CreateRecipeFragment.PreviousOrigin getPreviousOrigin() {
        CreateRecipeFragment.PreviousOrigin.PreviousOriginFactory previousOriginFactory = CreateRecipeFragment.PreviousOrigin.Companion;
        Activity activity = v4();
        Intent activityIntent;
        Serializable serializableExtra = (activity == null || (activityIntent = activity.getIntent()) == null) ? null : activityIntent.getSerializableExtra("previous_origin");
        return previousOriginFactory.fromSource((RecipeDetailsHostFragment.RecipeDetailsSource) (serializableExtra instanceof RecipeDetailsHostFragment.RecipeDetailsSource ? serializableExtra : null));
    }

    private final void bindRecipeLists(Recipe recipe) {
        bindIngredients(recipe);
        bindDirections(recipe);
    }

    private final void bindDirections(Recipe recipe) {
        DirectionsAdapter directionsAdapter = new DirectionsAdapter(recipe.getDirections());
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.directions_recycler_view);
        recyclerView.setAdapter(directionsAdapter);
    }

    private final void bindIngredients(Recipe recipe) {
        // Passing this as the listener routes ingredient taps to onIngredientClick.
        IngredientsAdapter ingredientsAdapter = new IngredientsAdapter(recipe.getIngredients(), this);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.ingredients_recycler_view);
        recyclerView.setAdapter(ingredientsAdapter);
    }

    private final void setupEditButton() {
        ((Button) findCachedViewById(R.id.edit_recipe_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                editRecipe();
            }
        });
    }

    /**
     * True only when the source is COOKBOOK, MEAL_PLAN, SAVED_MEAL_ADD or RECIPE_CREATION and the
     * host's recipe reports itself editable. For example, MEAL_PLAN with a non-editable recipe
     * gives false, and so does any other source with an editable recipe.
     */
    private final boolean isRecipeEditable() {
        RecipeDetailsHostFragment.RecipeDetailsSource cookbook = RecipeDetailsHostFragment.RecipeDetailsSource.COOKBOOK;
        RecipeDetailsHostFragment.RecipeDetailsSource sourceType = getSourceType();
        if (cookbook == sourceType || RecipeDetailsHostFragment.RecipeDetailsSource.MEAL_PLAN == getSourceType() || RecipeDetailsHostFragment.RecipeDetailsSource.SAVED_MEAL_ADD == getSourceType() || RecipeDetailsHostFragment.RecipeDetailsSource.RECIPE_CREATION == getSourceType()) {
            RecipeInteractionFragment.RecipeSource host = getHost();
            if (host != null) {
                Recipe recipe = host.getRecipe();
                if (recipe != null && recipe.isEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onIngredientClick(RecipeIngredient recipeIngredient) {
        Context context = requireContext();
        // The event is logged before navigating, so it is recorded even if opening the details
        // fails.
        logAnalyticsEvent(context, "recipes", "cook", "ingredients");
        openIngredientDetails(recipeIngredient);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public int getIconResId() {
        RecipeDetailsHostFragment.RecipeDetailsSource sourceType = getSourceType();
        // The fallback icon is used only when the source type is null. The inherited default is
        // NULL_SOURCE, so this happens only after setSourceType(null).
        return sourceType != null ? sourceType.getIconResId() : R.drawable.ic_info_cook_48px;
    }

    @Override
    public void openIngredientDetails(RecipeIngredient recipeIngredient) {
        // Opens food info for the ingredient with the delete icon hidden and the cook-tab flag
        // set. The ingredient's portion amount and portion id are passed so the screen can show
        // that portion.
        Intent intent = new Intent();
        intent.putExtra("foods_recipe_id", recipeIngredient.getRecipeId());
        intent.putExtra("others_action_bar_title", recipeIngredient.getTitle());
        intent.putExtra("foods_portion_amount", recipeIngredient.getPortionAmount());
        intent.putExtra("foods_portion_id", recipeIngredient.getPortionId());
        intent.putExtra("is_from_cook_tab", true);
        intent.putExtra("others_should_show_delete_icon", false);
        intent.putExtra("came_from", FoodInfoFragment.FoodInfoSource.RECIPE_INGREDIENT_LOOKUP);
        showFoodInfoScreen(intent);
    }

    /**
     * Caches views per id in the same way as the other fragments. It returns null, without
     * caching, while there is no root view.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    protected void onBindData() {
        Recipe recipe;
        // The super call runs first; it refreshes the controller before any views are bound.
        super.onBindData();
        RecipeInteractionFragment.RecipeSource host = getHost();
        // Binding is skipped entirely when there is no host or no recipe, so the views keep their
        // layout defaults.
        if (!(host == null || (recipe = host.getRecipe()) == null)) {
            bindRecipeDetails(recipe);
            bindRecipeLists(recipe);
            setupPublishState();
            setupEditButton();
        }
    }
}
