/*
 * Holds the recipe search icon composable lambda, built once at class load around
 * ComposableContent.INSTANCE.
 */
package com.selrobex.android.ui.food_recipe_search;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import functions.Function2;

public final class FoodRecipeSearchComposables {
    public static final FoodRecipeSearchComposables INSTANCE = new FoodRecipeSearchComposables();
    /**
     * Static and non-final: the getter returns whatever was last assigned.
     */
    public static Function2 composableLambda;

    public Function2 getComposableLambda() {
        return composableLambda;
    }

    static {
        composableLambda = ComposableLambdaKt.c(-20127875, false, ComposableContent.INSTANCE);
    }
}
