/*
 * Supplies the FoodAndRecipeSearchComposeViewModel class name as a key, null-checked as a Dagger
 * provided value.
 */
package com.selrobex.android.ui.fragments;

import injection.Injectable;

public abstract class FoodAndRecipeSearchComposeViewModelKeyHolder implements Injectable {
    public static String getKey() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(FoodAndRecipeSearchComposeViewModelKey.getClassName());
    }
}
