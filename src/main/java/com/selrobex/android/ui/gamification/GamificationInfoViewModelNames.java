/*
 * Gives the gamification info view model's fully qualified class name as a string.
 */
package com.selrobex.android.ui.gamification;

public abstract class GamificationInfoViewModelNames {
    public static String viewModelClassName() {
        return "com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel";
    }
}
