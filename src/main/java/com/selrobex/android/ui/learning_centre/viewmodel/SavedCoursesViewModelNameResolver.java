package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class SavedCoursesViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // A non-String result from the wrapped call fails this cast with ClassCastException.
        return (String) dagger.internal.b_2.d(SavedCoursesViewModelName.getClassName());
    }
}
