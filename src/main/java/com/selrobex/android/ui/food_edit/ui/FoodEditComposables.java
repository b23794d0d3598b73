/*
 * Holds the food edit composable lambda, built once at class load around
 * ComposableContent.INSTANCE.
 */
package com.selrobex.android.ui.food_edit.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import functions.Function2;

public final class FoodEditComposables {
    public static final FoodEditComposables INSTANCE = new FoodEditComposables();
    /**
     * Static and non-final: the getter returns whatever was last assigned.
     */
    public static Function2 composableLambda;

    public Function2 getComposableLambda() {
        return composableLambda;
    }

    static {
        composableLambda = ComposableLambdaKt.c(-754403673, false, ComposableContent.INSTANCE);
    }
}
