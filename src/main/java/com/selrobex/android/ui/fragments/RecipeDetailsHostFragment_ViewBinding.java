/*
 * Gives RecipeDetailsHostFragment its tab indicator, view pager, header texts, image and app bar
 * from its layout, and a() nulls all six fields again. No listeners are attached, so a() only
 * clears state.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.selrobex.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.viewpagerindicator.TabPageIndicator;

public class RecipeDetailsHostFragment_ViewBinding implements Unbinder {
    private RecipeDetailsHostFragment target;

    public RecipeDetailsHostFragment_ViewBinding(RecipeDetailsHostFragment target, View source) {
        this.target = target;

        target.recipes_indicator = butterknife.a.c_2.b(source, R.id.recipes_indicator, "field 'recipes_indicator'", TabPageIndicator.class);
        // The pager and the indicator are bound separately; linking them is left to the fragment.
        target.recipes_pager = butterknife.a.c_2.b(source, R.id.recipes_pager, "field 'recipes_pager'", ViewPager.class);
        target.recipe_header_tv = butterknife.a.c_2.b(source, R.id.recipe_header_tv, "field 'recipe_header_tv'", TextView.class);
        target.recipe_image_iv = butterknife.a.c_2.b(source, R.id.recipe_image_iv, "field 'recipe_image_iv'", ImageView.class);
        target.recipe_desc_tv = butterknife.a.c_2.b(source, R.id.recipe_desc_tv, "field 'recipe_desc_tv'", TextView.class);
        // The app bar's id does not follow the field name, so renaming the id in the layout
        // requires changing this line.
        target.appBarLayout = butterknife.a.c_2.b(source, R.id.htab_appbar, "field 'appBarLayout'", AppBarLayout.class);
    }

    /**
     * Nulls the target first, so a repeat throws IllegalStateException, then clears the six fields
     * set by the constructor.
     */
    @Override
    public void a() {
        RecipeDetailsHostFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recipes_indicator = null;
        target.recipes_pager = null;
        target.recipe_header_tv = null;
        target.recipe_image_iv = null;
        target.recipe_desc_tv = null;
        target.appBarLayout = null;
    }
}
