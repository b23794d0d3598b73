/*
 * Supplies the FoodEditPreviewViewModel class name as a key, null-checked as a Dagger provided
 * value.
 */
package com.selrobex.android.ui.food_edit.viewmodel;

import dagger.internal.Factory;

public abstract class FoodEditPreviewViewModelKeyHolder implements Factory<String> {
    public static String getKey() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(FoodEditPreviewViewModelKey.getClassName());
    }
}
