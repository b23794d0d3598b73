/*
 * Returns the fully qualified view model class name string that the matching key class wraps.
 */
package com.selrobex.android.ui.predicted_goal_date.viewmodel;

public abstract class PredictedGoalDateFragmentViewModelName {

    public static String get() {
        return "com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel";
    }

}
