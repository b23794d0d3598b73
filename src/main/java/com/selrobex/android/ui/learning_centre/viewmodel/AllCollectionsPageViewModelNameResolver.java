package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class AllCollectionsPageViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The cast throws ClassCastException if the wrapped call returns anything but a String.
        return (String) dagger.internal.b_2.d(AllCollectionsPageViewModelName.getClassName());
    }
}
