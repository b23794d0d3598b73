/*
 * Declares the single injection method that the Hilt fragment casts its generated component to.
 */
package com.selrobex.android.ui.my_achievements.ui;

public interface MyAchievementsComposableFragmentInjector {
    void injectFragment(MyAchievementsComposableFragment fragment);
}
