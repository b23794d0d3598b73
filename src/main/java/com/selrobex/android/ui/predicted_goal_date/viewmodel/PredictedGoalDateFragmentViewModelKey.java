package com.selrobex.android.ui.predicted_goal_date.viewmodel;

import dagger.internal.Preconditions;

import kn.a_2;

public abstract class PredictedGoalDateFragmentViewModelKey implements a_2 {
    /**
     * The key is the class name string passed through Preconditions.d.
     */
    public static String get() {
        return Preconditions.d(PredictedGoalDateFragmentViewModelName.get());
    }
}
