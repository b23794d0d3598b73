package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class SavedLessonsViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The cast throws ClassCastException if anything but a String comes back.
        return (String) dagger.internal.b_2.d(SavedLessonsViewModelName.getClassName());
    }
}
