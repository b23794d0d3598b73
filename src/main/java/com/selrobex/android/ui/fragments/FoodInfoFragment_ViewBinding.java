/*
 * Binds FoodInfoFragment's nutrition, naming and meal-detail views and forwards four debounced
 * clicks. Meal date goes to pickMealDate, meal type to pickMealType, the linked barcode text to
 * onLinkedBarcodeClicked and the find-better-match view to onBetterMatchClicked. The other fields
 * are bound only for the fragment to fill or inspect: the calorie and macronutrient texts and
 * labels, the nutritional facts panel, the food editing module, and the scroll container with its
 * two separator lines. unbind may run once; it nulls nineteen fields and detaches the four
 * listeners.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel;
import com.selrobex.android.ui.customviews.RecipeEatTabFEM;

public class FoodInfoFragment_ViewBinding implements Unbinder {
  private FoodInfoFragment target;

  /**
   * One reference per view that got a listener, so unbind can detach it after the matching
   * fragment field is cleared. For the find-better-match view, this is the only reference at all.
   */
  private View viewMealDate;

  private View viewMealType;

  private View viewLinkedBarcode;

  private View viewFindBetterMatch;

  public FoodInfoFragment_ViewBinding(final FoodInfoFragment target, View source) {
    this.target = target;

    View view;
    target.calories_tv = Utils.findRequiredViewAsType(source, R.id.calories_tv, "field 'calories_tv'", TextView.class);
    target.fat_tv = Utils.findRequiredViewAsType(source, R.id.fat_tv, "field 'fat_tv'", TextView.class);
    target.carbohydrates_tv = Utils.findRequiredViewAsType(source, R.id.carbohydrates_tv, "field 'carbohydrates_tv'", TextView.class);
    target.protein_tv = Utils.findRequiredViewAsType(source, R.id.protein_tv, "field 'protein_tv'", TextView.class);
    // meal_date_tv is both a displayed value and a click target; it is fetched once and cast to
    // TextView, so the field and the listener share one view.
    view = Utils.findRequiredView(source, R.id.meal_date_tv, "field 'meal_date_tv' and method 'pickMealDate'");
    target.meal_date_tv = Utils.castView(view, R.id.meal_date_tv, "field 'meal_date_tv'", TextView.class);
    viewMealDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickMealDate(v);
      }
    });
    // Meal type follows the same pattern as meal date, with its own handler rather than a shared
    // one.
    view = Utils.findRequiredView(source, R.id.meal_type_tv, "field 'meal_type_tv' and method 'pickMealType'");
    target.meal_type_tv = Utils.castView(view, R.id.meal_type_tv, "field 'meal_type_tv'", TextView.class);
    viewMealType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickMealType(v);
      }
    });
    target.native_nutritional_facts_panel = Utils.findRequiredViewAsType(source, R.id.native_nutritional_facts_panel, "field 'native_nutritional_facts_panel'", NativeNutritionalFactsPanel.class);
    target.calories_label = Utils.findRequiredViewAsType(source, R.id.calories_label, "field 'calories_label'", TextView.class);
    target.fat_label = Utils.findRequiredViewAsType(source, R.id.fat_label, "field 'fat_label'", TextView.class);
    target.carbohydrates_label = Utils.findRequiredViewAsType(source, R.id.carbohydrates_label, "field 'carbohydrates_label'", TextView.class);
    target.protein_label = Utils.findRequiredViewAsType(source, R.id.protein_label, "field 'protein_label'", TextView.class);
    target.brand_name_tv = Utils.findRequiredViewAsType(source, R.id.brand_name_tv, "field 'brand_name_tv'", TextView.class);
    target.food_name_tv = Utils.findRequiredViewAsType(source, R.id.food_name_tv, "field 'food_name_tv'", TextView.class);
    target.foodEditingModule = Utils.findRequiredViewAsType(source, R.id.fem, "field 'foodEditingModule'", RecipeEatTabFEM.class);
    // barcode_match_section is kept as a plain View, so any view class is accepted; the two
    // separator lines below are bound the same way.
    target.barcode_match_section = Utils.findRequiredView(source, R.id.barcode_match_section, "field 'barcode_match_section'");
    view = Utils.findRequiredView(source, R.id.linked_barcode_tv, "field 'linked_barcode_tv' and method 'onLinkedBarcodeClicked'");
    target.linked_barcode_tv = Utils.castView(view, R.id.linked_barcode_tv, "field 'linked_barcode_tv'", TextView.class);
    viewLinkedBarcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkedBarcodeClicked(v);
      }
    });
    target.scroll_container = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scroll_container'", NestedScrollView.class);
    target.title_separator_line = Utils.findRequiredView(source, R.id.title_separator_line, "field 'title_separator_line'");
    target.title_separator_line_after_overscrolled = Utils.findRequiredView(source, R.id.title_separator_line_after_overscrolled, "field 'title_separator_line_after_overscrolled'");
    // This view has a handler but no field on the fragment, so it is found by id only, with no
    // cast, and is reachable afterwards solely through viewFindBetterMatch.
    view = Utils.findRequiredView(source, R.id.find_better_match, "method 'onBetterMatchClicked'");
    viewFindBetterMatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBetterMatchClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FoodInfoFragment target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calories_tv = null;
    target.fat_tv = null;
    target.carbohydrates_tv = null;
    target.protein_tv = null;
    target.meal_date_tv = null;
    target.meal_type_tv = null;
    target.native_nutritional_facts_panel = null;
    target.calories_label = null;
    target.fat_label = null;
    target.carbohydrates_label = null;
    target.protein_label = null;
    target.brand_name_tv = null;
    target.food_name_tv = null;
    target.foodEditingModule = null;
    target.barcode_match_section = null;
    target.linked_barcode_tv = null;
    target.scroll_container = null;
    target.title_separator_line = null;
    target.title_separator_line_after_overscrolled = null;

    // Detaching the listeners cuts the links from these views to the fragment held through the
    // captured target, which matters if the views outlive the binding.
    viewMealDate.setOnClickListener(null);
    viewMealDate = null;
    viewMealType.setOnClickListener(null);
    viewMealType = null;
    viewLinkedBarcode.setOnClickListener(null);
    viewLinkedBarcode = null;
    viewFindBetterMatch.setOnClickListener(null);
    viewFindBetterMatch = null;
  }
}
