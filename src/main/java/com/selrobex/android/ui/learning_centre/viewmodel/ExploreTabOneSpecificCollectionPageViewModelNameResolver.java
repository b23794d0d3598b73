package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class ExploreTabOneSpecificCollectionPageViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // A non-String result from the wrapped call fails here with ClassCastException.
        return (String) dagger.internal.b_2.d(ExploreTabOneSpecificCollectionPageViewModelName.getClassName());
    }
}
