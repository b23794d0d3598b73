/*
 * Holds the fully qualified class name returned as the check-in view model key.
 */
package com.selrobex.android.features.feature_goal_checkin;

public abstract class CheckInViewModelName {

    public static String getClassName() {
        return "com.selrobex.android.features.feature_goal_checkin.CheckInViewModel";
    }
}
