package com.selrobex.android.ui.predicted_goal_date.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PredictedGoalDateFragmentViewModelKey implements Factory<String> {
    /**
     * The key is the class name string passed through Preconditions.checkNotNullFromProvides.
     */
    public static String key() {
        return Preconditions.checkNotNullFromProvides(PredictedGoalDateFragmentViewModelName.get());
    }
}
