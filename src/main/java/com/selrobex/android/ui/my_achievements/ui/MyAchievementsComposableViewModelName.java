/*
 * Returns the fully qualified class name of the achievements composable view model as a string.
 */
package com.selrobex.android.ui.my_achievements.ui;

public abstract class MyAchievementsComposableViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel";
    }
}
