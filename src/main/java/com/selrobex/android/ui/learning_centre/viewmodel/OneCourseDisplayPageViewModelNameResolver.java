package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class OneCourseDisplayPageViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The result is cast to String; any other type throws ClassCastException here.
        return (String) dagger.internal.b_2.d(OneCourseDisplayPageViewModelName.getClassName());
    }
}
