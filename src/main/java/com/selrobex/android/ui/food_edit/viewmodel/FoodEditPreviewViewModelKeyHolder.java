package com.selrobex.android.ui.food_edit.viewmodel;

import injection.Injectable;

public abstract class FoodEditPreviewViewModelKeyHolder implements Injectable {
    public static String getKey() {
        // Stateless; every call returns the same string.
        return (String) dagger.internal.Preconditions.d(FoodEditPreviewViewModelKey.getClassName());
    }
}
