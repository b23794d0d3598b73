/*
 * Holds a single shared composable built once, when the class loads, from
 * MyAchievementsIconLambda, and getIconComposable returns that same object on every call.
 */
package com.selrobex.android.ui.my_achievements.ui;

import rn.p;

public final class MyAchievementsComposableSingletons {
    public static final MyAchievementsComposableSingletons INSTANCE = new MyAchievementsComposableSingletons();

    public static p iconComposable =
            androidx.compose.runtime.internal.b_2.c(1343183346, false, MyAchievementsIconLambda.INSTANCE);

    public final p getIconComposable() {
        return iconComposable;
    }
}
