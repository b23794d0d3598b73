package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class ExploreMainPageViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The result is cast to String, so a non-String return throws ClassCastException.
        return (String) dagger.internal.b_2.d(ExploreMainPageViewModelName.getClassName());
    }
}
