package com.selrobex.android.newfoodsearch;

import mn.a_2;

public abstract class NewFoodSearchViewModelKeyProvider implements a_2 {
    /**
     * The key is NewFoodSearchViewModelClassName's string, passed through Preconditions.d and
     * cast.
     */
    public static String provideViewModelKey() {
        return (String) dagger.internal.Preconditions.d(NewFoodSearchViewModelClassName.viewModelClassName());
    }
}
