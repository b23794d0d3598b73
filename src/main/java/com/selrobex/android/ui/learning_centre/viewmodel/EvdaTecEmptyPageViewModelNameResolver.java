package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class EvdaTecEmptyPageViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // A non-String return from the wrapped call throws ClassCastException at this cast.
        return (String) dagger.internal.b_2.d(EvdaTecEmptyPageViewModelName.getClassName());
    }
}
