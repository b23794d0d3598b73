package com.selrobex.android.ui.my_achievements.ui;

import kn.a_2;

public abstract class MyAchievementsComposableViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The cast throws ClassCastException if the wrapped call returns a non-String.
        return (String) dagger.internal.b_2.d(MyAchievementsComposableViewModelName.getClassName());
    }
}
