/*
 * Connects RecipeDetailsFoodTabFragment's nutrient texts, meal pickers and food editing panel to
 * the fragment. The meal date and meal type views also get click listeners built with the binding
 * and the fragment. The binding keeps its own references to those two views, so a() can detach the
 * listeners after it has nulled the fragment's fields.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel;
import com.selrobex.android.ui.customviews.RecipeEatTabFEM;

public class RecipeDetailsFoodTabFragment_ViewBinding implements Unbinder {
    private RecipeDetailsFoodTabFragment target;
    /**
     * Kept apart from target.meal_date_tv, since a() clears that field before it detaches this
     * view's listener.
     */
    private View mealDateView;
    private View mealTypeView;

    public RecipeDetailsFoodTabFragment_ViewBinding(final RecipeDetailsFoodTabFragment target, View source) {
        this.target = target;

        target.calories_tv = butterknife.a.c_2.b(source, R.id.calories_tv, "field 'calories_tv'", TextView.class);
        target.fat_tv = butterknife.a.c_2.b(source, R.id.fat_tv, "field 'fat_tv'", TextView.class);
        target.carbohydrates_tv = butterknife.a.c_2.b(source, R.id.carbohydrates_tv, "field 'carbohydrates_tv'", TextView.class);
        target.protein_tv = butterknife.a.c_2.b(source, R.id.protein_tv, "field 'protein_tv'", TextView.class);
        // The meal date view is fetched untyped, then cast for the field, so the field and the
        // listener share one object.
        View view = butterknife.a.c_2.a(source, R.id.meal_date_tv, "field 'meal_date_tv' and method 'pickMealDate'");
        target.meal_date_tv = butterknife.a.c_2.a(view, R.id.meal_date_tv, "field 'meal_date_tv'", TextView.class);
        mealDateView = view;
        view.setOnClickListener(new MealDateClickListener(this, target));
        // The same two-step pattern for the meal type view; mealDateView already holds the
        // previous value of view.
        view = butterknife.a.c_2.a(source, R.id.meal_type_tv, "field 'meal_type_tv' and method 'pickMealType'");
        target.meal_type_tv = butterknife.a.c_2.a(view, R.id.meal_type_tv, "field 'meal_type_tv'", TextView.class);
        mealTypeView = view;
        view.setOnClickListener(new MealTypeClickListener(this, target));
        target.calories_label = butterknife.a.c_2.b(source, R.id.calories_label, "field 'calories_label'", TextView.class);
        target.fat_label = butterknife.a.c_2.b(source, R.id.fat_label, "field 'fat_label'", TextView.class);
        target.carbohydrates_label = butterknife.a.c_2.b(source, R.id.carbohydrates_label, "field 'carbohydrates_label'", TextView.class);
        target.protein_label = butterknife.a.c_2.b(source, R.id.protein_label, "field 'protein_label'", TextView.class);
        // The food editing module and the nutrition facts panel are typed to custom view classes,
        // so the layout must use those classes at these ids.
        target.foodEditingModule = butterknife.a.c_2.b(source, R.id.fem, "field 'foodEditingModule'", RecipeEatTabFEM.class);
        target.native_nutritional_facts_panel = butterknife.a.c_2.b(source, R.id.native_nutritional_facts_panel, "field 'native_nutritional_facts_panel'", NativeNutritionalFactsPanel.class);
    }

    /**
     * Clears the target reference first, so a second call throws IllegalStateException, then nulls
     * twelve fields, then detaches both click listeners.
     */
    @Override
    public void a() {
        RecipeDetailsFoodTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.calories_tv = null;
        target.fat_tv = null;
        target.carbohydrates_tv = null;
        target.protein_tv = null;
        target.meal_date_tv = null;
        target.meal_type_tv = null;
        target.calories_label = null;
        target.fat_label = null;
        target.carbohydrates_label = null;
        target.protein_label = null;
        target.foodEditingModule = null;
        target.native_nutritional_facts_panel = null;

        // setOnClickListener(null) removes the listener that holds the fragment, and the saved
        // reference is dropped right after.
        mealDateView.setOnClickListener(null);
        mealDateView = null;
        mealTypeView.setOnClickListener(null);
        mealTypeView = null;
    }
}
