/*
 * Binds the body field of a FoodDetailsFragment to the ViewGroup with id food_details_body under
 * the given view, by passing the view, id, a field description and ViewGroup.class to c.c. a()
 * then releases it once, leaving target and body null.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.c.c;

import com.selrobex.android.R;

public class FoodDetailsFragment_ViewBinding implements Unbinder {
    private FoodDetailsFragment target;

    public FoodDetailsFragment_ViewBinding(FoodDetailsFragment foodDetailsFragment, View view) {
        this.target = foodDetailsFragment;
        foodDetailsFragment.body = c.c(view, R.id.food_details_body, "field 'body'", ViewGroup.class);
    }

    @Override
    public void a() {
        FoodDetailsFragment foodDetailsFragment = this.target;
        if (foodDetailsFragment != null) {
            this.target = null;
            foodDetailsFragment.body = null;
            return;
        }
        // A second a() finds target already null and throws here, not silently succeeding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
