package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class FeaturedCoursesPageViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The cast to String throws if the wrapped call returns another type.
        return (String) dagger.internal.b_2.d(FeaturedCoursesPageViewModelName.getClassName());
    }
}
