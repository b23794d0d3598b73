package com.selrobex.android.ui.me_page.viewmodel;

import dagger.internal.b_2;

import kn.a_2;

public abstract class MeFragmentViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // A non-String result from the wrapped call throws ClassCastException at this cast.
        return (String) b_2.d(MeFragmentViewModelName.getClassName());
    }
}
