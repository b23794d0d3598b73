/*
 * Looks up the recipe info tab's views in the inflated layout, stores them in the fragment's
 * fields, and wires the edit button to the fragment's editRecipe method through a debouncing click
 * listener. The constructor must run against a view that holds every listed id, because each
 * lookup is required and fails on a missing id. unbind reverses this: it nulls every field it
 * filled, then detaches the click listener. It may be called only once per binding.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RecipeDetailsInfoTabFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null value is how unbind tells
   * that the bindings were already cleared.
   */
  private RecipeDetailsInfoTabFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still reach the button to remove its
   * listener after it has nulled target.edit_recipe_btn.
   */
  private View editRecipeBtnView;

  public RecipeDetailsInfoTabFragment_ViewBinding(RecipeDetailsInfoTabFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the id is absent from
    // source or the view is not of the given class. A layout change that drops or retypes one of
    // these ids therefore breaks binding here rather than later with a null.
    target.recipeInfoLabelTv = Utils.findRequiredViewAsType(source, R.id.recipe_info_label_tv, "field 'recipeInfoLabelTv'", TextView.class);
    target.portionsCountIcon = Utils.findRequiredViewAsType(source, R.id.portions_count_icon, "field 'portionsCountIcon'", ImageView.class);
    target.portionsCountTv = Utils.findRequiredViewAsType(source, R.id.portions_count_tv, "field 'portionsCountTv'", TextView.class);
    target.yieldsLabel = Utils.findRequiredViewAsType(source, R.id.yields_label, "field 'yieldsLabel'", TextView.class);
    target.prepTimeLabel = Utils.findRequiredViewAsType(source, R.id.prep_time_label, "field 'prepTimeLabel'", TextView.class);
    target.prepTimeIcon = Utils.findRequiredViewAsType(source, R.id.prep_time_icon, "field 'prepTimeIcon'", ImageView.class);
    target.prepTimeTv = Utils.findRequiredViewAsType(source, R.id.prep_time_tv, "field 'prepTimeTv'", TextView.class);
    target.cookTimeIcon = Utils.findRequiredViewAsType(source, R.id.cook_time_icon, "field 'cookTimeIcon'", ImageView.class);
    target.cookTimeTv = Utils.findRequiredViewAsType(source, R.id.cook_time_tv, "field 'cookTimeTv'", TextView.class);
    target.cookTimeLabel = Utils.findRequiredViewAsType(source, R.id.cook_time_label, "field 'cookTimeLabel'", TextView.class);
    target.ingredientsInfoLabelTv = Utils.findRequiredViewAsType(source, R.id.ingredients_info_label_tv, "field 'ingredientsInfoLabelTv'", TextView.class);
    target.ingredientsRecyclerView = Utils.findRequiredViewAsType(source, R.id.ingredients_recycler_view, "field 'ingredientsRecyclerView'", RecyclerView.class);
    target.directionsInfoLabelTv = Utils.findRequiredViewAsType(source, R.id.directions_info_label_tv, "field 'directionsInfoLabelTv'", TextView.class);
    target.directionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.directions_recycler_view, "field 'directionsRecyclerView'", RecyclerView.class);
    target.recipeChosenContentContainer = Utils.findRequiredViewAsType(source, R.id.recipe_chosen_content_container, "field 'recipeChosenContentContainer'", LinearLayout.class);
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", NestedScrollView.class);
    // The button is stored as a plain View, so no cast is needed; the same reference goes into the
    // fragment and into editRecipeBtnView.
    view = Utils.findRequiredView(source, R.id.edit_recipe_btn, "field 'edit_recipe_btn' and method 'editRecipe'");
    target.edit_recipe_btn = view;
    editRecipeBtnView = view;
    // The debouncing listener drops a repeat click that arrives before it resets, so a quick
    // double tap does not call editRecipe twice. The listener captures the constructor's target
    // parameter, not this.target, so clearing this.target alone would not stop it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editRecipe();
      }
    });
    target.recipe_already_published_tv = Utils.findRequiredViewAsType(source, R.id.recipe_already_published_tv, "field 'recipe_already_published_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    RecipeDetailsInfoTabFragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipeInfoLabelTv = null;
    target.portionsCountIcon = null;
    target.portionsCountTv = null;
    target.yieldsLabel = null;
    target.prepTimeLabel = null;
    target.prepTimeIcon = null;
    target.prepTimeTv = null;
    target.cookTimeIcon = null;
    target.cookTimeTv = null;
    target.cookTimeLabel = null;
    target.ingredientsInfoLabelTv = null;
    target.ingredientsRecyclerView = null;
    target.directionsInfoLabelTv = null;
    target.directionsRecyclerView = null;
    target.recipeChosenContentContainer = null;
    target.scrollContainer = null;
    target.edit_recipe_btn = null;
    target.recipe_already_published_tv = null;

    // Detaching the listener drops the view's path back to the fragment through the anonymous
    // listener. Without it, a later click would call editRecipe on a fragment whose view fields
    // are now null.
    editRecipeBtnView.setOnClickListener(null);
    editRecipeBtnView = null;
  }
}
